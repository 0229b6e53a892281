/*
 * Extends the player library's controller so the page can choose which parts appear.
 * addDefaultControlComponent must run first: it stores showLock, which the two overrides read on
 * every visibility and player-state change.
 */
package io.dcloud.uniplugin.video;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;

import uni.dcloud.io.uniplugin_module.R;

import xyz.doikki.videocontroller.component.CompleteView;
import xyz.doikki.videocontroller.component.ErrorView;
import xyz.doikki.videocontroller.component.GestureView;
import xyz.doikki.videocontroller.component.LiveControlView;
import xyz.doikki.videocontroller.component.PrepareView;
import xyz.doikki.videocontroller.component.TitleView;
import xyz.doikki.videocontroller.component.VodControlView;

/**
 * The player library's standard controller. The title bar and the lock button, which the library
 * shows only in full screen, are added or kept only when the page asks for them.
 */
public class StandardVideoController extends xyz.doikki.videocontroller.StandardVideoController {
    /**
     * Stays false until addDefaultControlComponent sets it, so the lock is off for a controller
     * built without that call.
     */
    private boolean showLock;

    public StandardVideoController(Context context) {
        super(context);
    }

    /**
     * showSeekBar false hides the seek bar and turns off seeking by a sideways slide.
     */
    public void addDefaultControlComponent(String title, boolean isLive, boolean showSeekBar, boolean showTitle, boolean showLock) {
        this.showLock = showLock;
        CompleteView completeView = new CompleteView(getContext());
        ErrorView errorView = new ErrorView(getContext());
        PrepareView prepareView = new PrepareView(getContext());
        // setClickStart makes a tap on the prepare view start playback.
        prepareView.setClickStart();
        addControlComponent(completeView, errorView, prepareView);
        if (showTitle) {
            TitleView titleView = new TitleView(getContext());
            titleView.setTitle(title);
            addControlComponent(titleView);
        }
        if (isLive) {
            addControlComponent(new LiveControlView(getContext()));
        } else {
            VodControlView vodControlView = new VodControlView(getContext());
            if (!showSeekBar) {
                // Only the seek bar inside the control bar is hidden; the other controls stay.
                vodControlView.findViewById(R.id.seekBar).setVisibility(View.GONE);
            }
            addControlComponent(vodControlView);
        }
        addControlComponent(new GestureView(getContext()));
        // Sideways-slide seeking is on only for a non-live video with a seek bar; either a live
        // video or showSeekBar false turns it off.
        setCanChangePosition(!isLive && showSeekBar);
    }

    @Override
    protected void onVisibilityChanged(boolean isVisible, Animation anim) {
        // With showLock false, the library's whole response to the controls showing or hiding is
        // skipped.
        if (showLock) {
            super.onVisibilityChanged(isVisible, anim);
        }
    }

    @Override
    protected void onPlayerStateChanged(int playerState) {
        super.onPlayerStateChanged(playerState);
        // Runs after super, which may have changed the lock button, so hiding it last keeps it
        // gone in every state.
        if (!showLock) {
            mLockButton.setVisibility(GONE);
        }
    }
}

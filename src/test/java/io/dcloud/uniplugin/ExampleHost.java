/*
 * Drives TestModule the way a host page would, under Robolectric. It calls openSignature, builds
 * the signature page that call starts, makes a short finger stroke, presses the confirm button and
 * then runs the page's teardown.
 */
package io.dcloud.uniplugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniSDKInstance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import uni.dcloud.io.uniplugin_module.R;

/**
 * Plays the host's part once: a page loads the module, its script opens the signature pad, a
 * finger signs, and what reaches the script is printed. Run: mvn -q test -Dtest=ExampleHost
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {
    @Test
    public void run() {
        // A bare Activity is the host page; Robolectric's shadow records the intent that open
        // starts rather than launching it.
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        TestModule module = new TestModule();
        module.mUniSDKInstance = new UniSDKInstance(page);
        // Both methods print, since send uses invokeAndKeepAlive.
        module.openSignature(new UniJSCallback() {
            @Override
            public void invoke(Object data) {
                System.out.println("script got: " + data);
            }

            @Override
            public void invokeAndKeepAlive(Object data) {
                System.out.println("script got: " + data);
            }
        });
        Intent started = shadowOf(page).getNextStartedActivity();
        System.out.println("page opened: " + started.getComponent().getClassName());

        // The page is built from the recorded intent, so it gets exactly what open put in, here no
        // extras.
        ActivityController<SignatureActivity> controller =
                Robolectric.buildActivity(SignatureActivity.class, started).setup();
        SignatureActivity pad = controller.get();
        View view = pad.findViewById(R.id.signatureView);
        long t = SystemClock.uptimeMillis();
        // A down at (20, 20), a move to (200, 120) and an up there draw one line and make the view
        // non-empty.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 200, 120, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 200, 120, 0));
        pad.findViewById(R.id.btnConfirm).performClick();
        // Runs whatever the click posted to the main looper before the page is checked.
        shadowOf(Looper.getMainLooper()).idle();
        // Destroying only a finishing page runs the rest of its lifecycle, so anything sent on
        // close also reaches the script.
        if (pad.isFinishing()) {
            controller.pause().stop().destroy();
        }
    }
}

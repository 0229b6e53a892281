/*
 * Plays one video full screen for the uni-app side and lets that side control and poll it.
 * onCreate parses the "json" extra into VideoDataBean, registers with EventBus and stores the
 * instance in a static field. initData then sets up the ExoPlayer-backed VideoView, skips to the
 * saved position and starts playback. Public methods pause, resume, seek, report status as JSON,
 * swap the video or close. Leaving full screen, through an EventBus event of type 14 or through
 * closeFullActivity, posts an event of type 13 with the position and completion flag before
 * finishing, and being stopped without finishing also closes the page.
 */
package io.dcloud.uniplugin;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;

import io.dcloud.uniplugin.Bean.EventBusBean;
import io.dcloud.uniplugin.Bean.PlayingDataBean;
import io.dcloud.uniplugin.Bean.VideoDataBean;
import io.dcloud.uniplugin.video.StandardVideoController;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import uni.dcloud.io.uniplugin_module.R;

import xyz.doikki.videoplayer.exo.ExoMediaPlayerFactory;
import xyz.doikki.videoplayer.player.VideoView;

/**
 * uniapp打开全屏播放器
 */
public class PadVideoDetailActivity extends Activity {
    /**
     * Assigned only after the bean parses successfully; nothing in this class clears it.
     */
    public static PadVideoDetailActivity videoDetailActivity;

    private VideoView nvvVideoView;
    /**
     * Never changed in this class, so every status report carries 0.
     */
    private int activityShow = 0;// 0 正常显示
    /**
     * Duration in seconds, updated only when getShowTime runs while the video is playing. After
     * completion it stands in for the end position.
     */
    private long allTime;

    private VideoDataBean videoDataBean;
    private Gson gson;
    private String json;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pad_video_detail);
        try {
            json = getIntent().getStringExtra("json");
            // This local shadows the gson field; the field is created lazily in getShowTime.
            Gson gson = new Gson();
            videoDataBean = gson.fromJson(json, VideoDataBean.class);
            if (videoDataBean == null) {
                Toast.makeText(this, "传入数据失败", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }

            // Registration happens only after a successful parse, so the type-14 handler is never
            // reached for a page that failed to load.
            EventBus.getDefault().register(this);
            videoDetailActivity = PadVideoDetailActivity.this;

            initView();
            initData(videoDataBean);
        } catch (Exception e) {
            Log.e("fei", e.toString());
        }

    }

    private void initView() {
        nvvVideoView = findViewById(R.id.nvv_video_view);
    }

    /**
     * Also called by changeVideo after release(), so it sets the factory, URL and controller from
     * scratch each time. The skip position is set before start() so playback begins there.
     */
    private void initData(VideoDataBean videoDataBean) {
        nvvVideoView.setPlayerFactory(ExoMediaPlayerFactory.create());
        nvvVideoView.setUrl(videoDataBean.getVideoSrc());
        StandardVideoController controller = new StandardVideoController(this);
        // Only the third flag comes from the bean: whether the seek bar is shown.
        controller.addDefaultControlComponent("标题", false, videoDataBean.isShowSeekBar(), true, true);
        nvvVideoView.startFullScreen();
        nvvVideoView.skipPositionWhenPlay(videoDataBean.getServerVideoPlayTime());
        nvvVideoView.setVideoController(controller);
        nvvVideoView.start();
    }

    /**
     * Builds the status JSON with showStatus 0 for playing, 1 for paused, 2 for finished and -1
     * for any other state. For example, playing at 65432 ms of 120000 ms gives status 0 and
     * presentTime 65, and stores allTime 120. After completion, presentTime is that stored 120, or
     * 0 if the video was never polled while playing.
     */
    public String getShowTime() {
        try {
            boolean playing = nvvVideoView.isPlaying();
            int showStatus = -1;
            long presentTime = nvvVideoView.getCurrentPosition() / 1000;
            if (playing) {// 0 正在播放中 1 暂停播放 2 播放结束
                showStatus = 0;
                allTime = nvvVideoView.getDuration() / 1000;
            } else {
                int currentPlayState = nvvVideoView.getCurrentPlayState();
                if (VideoView.STATE_PLAYBACK_COMPLETED == currentPlayState) {
                    showStatus = 2;
                    presentTime = allTime;
                } else if (VideoView.STATE_PAUSED == currentPlayState) {
                    showStatus = 1;
                } else {
                    showStatus = -1;
                }
            }
            PlayingDataBean playingDataBean = new PlayingDataBean(showStatus, presentTime, activityShow, true);
            if (gson == null) {
                gson = new Gson();
            }
            return gson.toJson(playingDataBean);
        } catch (Exception e) {
            // On any failure the report still parses: status -1, with the last known duration as
            // the time.
            PlayingDataBean playingDataBean = new PlayingDataBean(-1, allTime, activityShow, true);
            if (gson == null) {
                gson = new Gson();
            }
            Log.e("fei", e.toString());
            return gson.toJson(playingDataBean);
        }
    }

    public void getShowStart() {
        try {
            nvvVideoView.resume();
        } catch (Exception e) {
            Log.e("fei", e.toString());
        }
    }

    public void getShowPause() {
        try {
            nvvVideoView.pause();
        } catch (Exception e) {
            Log.e("fei", e.toString());
        }
    }

    public void getShowSeeTo(long setTime) {
        try {
            nvvVideoView.seekTo(setTime);
        } catch (Exception e) {
            Log.e("fei", e.toString());
        }
    }

    public void closeActivity() {
        try {
            finish();
        } catch (Exception e) {
            Log.e("fei", e.toString());
        }
    }

    /**
     * Releases the current player before initData attaches a new URL, factory and controller to
     * the same view.
     */
    public void changeVideo(VideoDataBean videoDataBean) {
        try {
            nvvVideoView.release();
            initData(videoDataBean);
        } catch (Exception e) {
            Log.e("fei", e.toString());
        }
    }

    /**
     * The back key is ignored, so the page closes only through closeActivity, closeFullActivity, a
     * type-14 event or onStop.
     */
    @Override
    public void onBackPressed() {
        // 什么都不做, 用此方法禁用掉返回键
    }

    /**
     * The null checks cover a failed parse, where onCreate returned before the view was looked up.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (nvvVideoView != null) {
            nvvVideoView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (nvvVideoView != null) {
            nvvVideoView.resume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (nvvVideoView != null) {
            nvvVideoView.release();
        }
        EventBus.getDefault().unregister(this);
    }


    /**
     * Delivered on the main thread because the handler drives the VideoView directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventBusBean statusChange) {
        switch (statusChange.getType()) {


            case 14://退出全屏播放

                try {
                    //模拟点击暂停键
                    nvvVideoView.pause();
                    int currentPlayState = nvvVideoView.getCurrentPlayState();
                    long currentPosition = nvvVideoView.getCurrentPosition();
                    boolean playStatus = true;//true 播放中  false 播放完成
                    if (VideoView.STATE_PLAYBACK_COMPLETED == currentPlayState) {
                        //播放完成了
                        playStatus = false;
                        // allTime is in seconds and the event carries milliseconds; for example,
                        // 120 becomes 120000.
                        currentPosition = allTime * 1000;//毫秒
                    }

                    EventBus.getDefault().post(new EventBusBean(13, "", "", currentPosition, playStatus));
                    TestModule.fullVide = false;
                    //关闭当前页面
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            finish();
                        }
                    }, 500);

                } catch (Exception exception) {
                    Log.e("fei", exception.toString());
                }


                break;

        }
    }

    public void closeFullActivity() {
        try {
            //模拟点击暂停键
            nvvVideoView.pause();
            int currentPlayState = nvvVideoView.getCurrentPlayState();
            long currentPosition = nvvVideoView.getCurrentPosition();
            boolean playStatus = true;//true 播放中  false 播放完成
            if (VideoView.STATE_PLAYBACK_COMPLETED == currentPlayState) {
                //播放完成了
                playStatus = false;
                currentPosition = allTime * 1000;//毫秒
            }
            EventBus.getDefault().post(new EventBusBean(13, "", "", currentPosition, playStatus));
            TestModule.fullVide = false;
            //关闭当前页面
            finish();
        } catch (Exception exception) {
            Log.e("fei", exception.toString());
            // Finishing in the catch as well means the page closes even if a player call throws.
            finish();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            // isChangingConfigurations rules out a rotation and isFinishing rules out a close this
            // class started. Only another kind of stop, such as going to the background, posts
            // events 16 and 17 and closes the page.
            if (!isChangingConfigurations() && !isFinishing()) {
                Log.d("AppState", "App may be entering background");
                EventBus.getDefault().post(new EventBusBean(16, "video", ""));
                EventBus.getDefault().post(new EventBusBean(17, "video", ""));

                finish();
            }
        } catch (Exception e) {
            Log.e("fei", e.toString());
        }

    }
}

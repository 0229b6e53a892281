package io.dcloud.uniplugin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.tencent.bugly.crashreport.CrashReport;

import io.dcloud.uniplugin.Bean.EventBusBean;
import io.dcloud.uniplugin.Bean.PlayingDataBean;
import io.dcloud.uniplugin.Bean.VideoDataBean;
import io.dcloud.uniplugin.Bean.VideoDiaLogBean;
import io.dcloud.uniplugin.video.StandardVideoController;
import io.dcloud.uniplugin.view.VideoDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import uni.dcloud.io.uniplugin_module.R;

import xyz.doikki.videoplayer.exo.ExoMediaPlayerFactory;
import xyz.doikki.videoplayer.player.VideoView;

/**
 * Video player window laid over part of the screen. It is driven through the static handle and
 * through EventBus events.
 */
public class NativePageActivity extends Activity {
    /**
     * Set only after the JSON parses in onCreate.
     */
    public static NativePageActivity nativeActivity;
    private String json;
    private Gson gson;
    private int activityShow = 0;//0是显示，1销毁
    private VideoView nvvVideoView;
    private long allTime;
    private VideoDataBean videoDataBean;
    /**
     * Cleared by a type 13 event without change. From then on getShowTime no longer refreshes
     * allTime or reports state 0.
     */
    private boolean bigVideo = true;//false是小视频，true是大视频
    /**
     * True while the full-screen page is open, so onStop does not finish this window.
     */
    private boolean fullWindow = false;//点击全屏
    private int screenHeight;
    private int screenWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.layout_ceshi);
            CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);

            json = getIntent().getStringExtra("json");
            // This local shadows the field, which stays null until created lazily elsewhere.
            Gson gson = new Gson();
            videoDataBean = gson.fromJson(json, VideoDataBean.class);
            if (videoDataBean == null) {
                Toast.makeText(this, "传入数据失败", Toast.LENGTH_SHORT).show();
                return;
            }

            screenWidth = getApplication().getResources().getDisplayMetrics().widthPixels;//手机宽度
            screenHeight = getApplication().getResources().getDisplayMetrics().heightPixels;//手机高度
            WindowManager.LayoutParams wl = getWindow().getAttributes();
            wl.dimAmount = 0f;//透明度
            wl.x = 0;
            // Same fraction-of-height sizing as the camera window. For example, height 2000 with
            // videoHeight 0.3 gives a 600 px window.
            wl.y = (int) (screenHeight * videoDataBean.getTabbarHeight());
            wl.width = screenWidth;
            wl.height = (int) (screenHeight * videoDataBean.getVideoHeight());
            wl.gravity = Gravity.TOP;
            getWindow().setAttributes(wl);
            // WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL：后面的窗口也可获取窗口外的点击事件。
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);

            nativeActivity = NativePageActivity.this;
            activityShow = 0;
            // Registered only after a successful parse. onDestroy unregisters inside a try.
            EventBus.getDefault().register(this);

            initView(videoDataBean);
            initData(videoDataBean);

        } catch (Exception e) {
            Log.e("fei", e.toString());
        }
    }

    @SuppressLint("MissingInflatedId")
    private void initView(VideoDataBean videoDataBean) {
        nvvVideoView = findViewById(R.id.nvv_video_view);

        TextView tv_click = findViewById(R.id.tv_click);
        // A tap stretches the window to the full screen.
        tv_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WindowManager.LayoutParams wl = getWindow().getAttributes();
                wl.dimAmount = 0f;//透明度
                wl.x = 0;
                wl.y = 0;
                wl.width = screenWidth;
                wl.height = screenHeight;
                wl.gravity = Gravity.TOP;
                getWindow().setAttributes(wl);
                // WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL：后面的窗口也可获取窗口外的点击事件。
                getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            }
        });
    }

    public void initData(VideoDataBean videoDataBean) {
        // 使用ExoPlayer解码
        nvvVideoView.setPlayerFactory(ExoMediaPlayerFactory.create());

        // 设置视频的路径
        nvvVideoView.setUrl(videoDataBean.getVideoSrc());

        // 创建控制器
        StandardVideoController controller = new StandardVideoController(this);
        controller.addDefaultControlComponent("标题", false, videoDataBean.isShowSeekBar(), false, false);
        // 设置控制器
        nvvVideoView.setVideoController(controller);
        //跳转到某个位置
        nvvVideoView.skipPositionWhenPlay(videoDataBean.getServerVideoPlayTime());
        //开始播放
        nvvVideoView.start();
    }

    /**
     * APP调用方法
     */
    public String getShowTime() {
        try {
            boolean playing = nvvVideoView.isPlaying();
            long currentPosition = nvvVideoView.getCurrentPosition();
            long presentTime = currentPosition / 1000;
            int state = -1;
            if (playing) {//播放中
                if (bigVideo) {
                    allTime = nvvVideoView.getDuration();
                    allTime = allTime / 1000;
                    state = 0;
                }
            } else {//视频暂停
                int currentPlayState = nvvVideoView.getCurrentPlayState();
                if (VideoView.STATE_PLAYBACK_COMPLETED == currentPlayState) {//播放完成
                    state = 2;
                    // On completion the last recorded duration is reported, which stays 0 if no
                    // duration was read yet.
                    presentTime = allTime;
                } else if (VideoView.STATE_PAUSED == currentPlayState) {//暂停
                    state = 1;
                }
            }
            // The position in ms is saved so a later full-screen open resumes from it.
            videoDataBean.setServerVideoPlayTime((int) currentPosition);

            PlayingDataBean playingJsonBean = new PlayingDataBean(state, presentTime, activityShow, false);
            if (gson == null) {
                gson = new Gson();
            }
            return gson.toJson(playingJsonBean);

        } catch (Exception e) {
            Log.e("fei", e.toString());
        }
        // Fallback after any failure: state -1 with the last known duration.
        PlayingDataBean playingJsonBean = new PlayingDataBean(-1, allTime, activityShow, false);
        if (gson == null) {
            gson = new Gson();
        }
        return gson.toJson(playingJsonBean);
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

    public void getShowSeeTo(long position) {
        nvvVideoView.seekTo(position);
    }

    public void closeActivity() {
        try {
            finish();
        } catch (Exception e) {
            Log.e("fei", e.toString());
        }
    }

    /**
     * Release first so the old stream stops. initData then rebuilds the player from the new bean.
     */
    public void changeVideo(VideoDataBean videoDataBean) {
        try {
            this.videoDataBean = videoDataBean;
            nvvVideoView.release();
            initData(videoDataBean);
        } catch (Exception e) {
            Log.e("fei", e.toString());
        }
    }

    public void openVideoDialog(String json) {
        try {
            if (gson == null) {
                gson = new Gson();
            }
            VideoDiaLogBean videoDialogBean = gson.fromJson(json, VideoDiaLogBean.class);
            VideoDialog videoDialog = new VideoDialog(this, videoDialogBean);
            videoDialog.show();
        } catch (Exception e) {
            Log.e("fei", e.toString());
        }
    }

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
        try {
            activityShow = 1;
            nvvVideoView.release();
            //注销EventBus
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            Log.e("fei", e.toString());
        }
    }

    @Override
    public void onBackPressed() {
        if (nvvVideoView == null || !nvvVideoView.onBackPressed()) {
            super.onBackPressed();
        }

    }

    /**
     * Event types: 11 opens full screen, 13 returns from it and 17 closes this page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventBusBean event) {
        int type = event.getType();

        if (11 == type) {//全屏
            try {
                nvvVideoView.pause();
                fullWindow = true;
                if (gson == null) {
                    gson = new Gson();
                }
                long currentPosition = nvvVideoView.getCurrentPosition();
                // A non-zero changTime overrides the current position as the resume point.
                if (0 != event.getChangTime()) {
                    videoDataBean.setServerVideoPlayTime((int) event.getChangTime());
                } else {
                    videoDataBean.setServerVideoPlayTime((int) currentPosition);
                }
                String str = gson.toJson(videoDataBean);
                Intent intent = new Intent(NativePageActivity.this, PadVideoDetailActivity.class);
                intent.putExtra("json", str);
                startActivity(intent);
                TestModule.fullVide = true;

            } catch (Exception e) {
                Log.e("fei", e.toString());
            }

        } else if (13 == type) {//退出
            try {
                fullWindow = false;
                if (event.isChange()) {
                    // At position 0 playback has not started, so restart with a skip position
                    // instead of seeking.
                    if (0 == nvvVideoView.getCurrentPosition()) {//尚未播放时，从指定位置重新播放
                        nvvVideoView.skipPositionWhenPlay((int) event.getChangTime());
                        nvvVideoView.replay(false);
                    } else {
                        nvvVideoView.seekTo(event.getChangTime());
                    }
                } else {
                    bigVideo = false;
                    // Here changTime is in seconds. For example, 30 becomes a 30000 ms seek.
                    long seekTime = 1000 * event.getChangTime();
                    nvvVideoView.seekTo(seekTime);
                }

            } catch (Exception e) {
                Log.e("fei", e.toString());
            }
        } else if (17 == type) {//关闭
            try {
                finish();
            } catch (Exception e) {
                Log.e("fei", e.toString());
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            // fullWindow is excluded because opening the full-screen page stops this one. Only a
            // real move to the background posts type 16 and finishes.
            if (!isChangingConfigurations() && !isFinishing() && !fullWindow) {
                Log.d("AppState", "App may be entering background");
                EventBus.getDefault().post(new EventBusBean(16, "video", ""));

                finish();
            }
        } catch (Exception e) {
            Log.e("fei", e.toString());
        }
    }

}

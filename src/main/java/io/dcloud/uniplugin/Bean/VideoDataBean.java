/*
 * Mutable settings for a video view: source and poster strings that start null, a server play
 * time, a video height and a tab-bar height that start at 0, and a seek-bar flag that starts true.
 * Each field is read and written through its own getter and setter.
 */
package io.dcloud.uniplugin.Bean;

public class VideoDataBean {
    private String videoSrc;
    private String videoPoster;
    private int serverVideoPlayTime = 0;
    private float videoHeight = 0;
    /**
     * The only field that defaults to true, so a new bean shows the seek bar unless
     * setShowSeekBar(false) is called.
     */
    private boolean showSeekBar = true;
    private float tabbarHeight = 0;

    public float getTabbarHeight() {
        return tabbarHeight;
    }

    public void setTabbarHeight(float tabbarHeight) {
        this.tabbarHeight = tabbarHeight;
    }

    public boolean isShowSeekBar() {
        return showSeekBar;
    }

    public void setShowSeekBar(boolean showSeekBar) {
        this.showSeekBar = showSeekBar;
    }

    public float getVideoHeight() {
        return videoHeight;
    }

    public void setVideoHeight(float videoHeight) {
        this.videoHeight = videoHeight;
    }

    public String getVideoSrc() {
        return videoSrc;
    }

    public void setVideoSrc(String videoSrc) {
        this.videoSrc = videoSrc;
    }

    public String getVideoPoster() {
        return videoPoster;
    }

    public void setVideoPoster(String videoPoster) {
        this.videoPoster = videoPoster;
    }

    public int getServerVideoPlayTime() {
        return serverVideoPlayTime;
    }

    public void setServerVideoPlayTime(int serverVideoPlayTime) {
        this.serverVideoPlayTime = serverVideoPlayTime;
    }
}

/*
 * Snapshot of playback state made of a playing number, a position held as a long, an int
 * activity-show value and a full-screen flag. The only constructor sets all four together, and
 * each can then be changed on its own through its setter. No defaults apply, so every instance
 * starts from caller-supplied values.
 */
package io.dcloud.uniplugin.Bean;

public class PlayingDataBean {
    private int playingNum;
    private long currentPosition;
    private int activityShow;
    private boolean isFullScene;

    public PlayingDataBean(int playingNum, long currentPosition, int activityShow, boolean isFullScene) {
        this.playingNum = playingNum;
        this.currentPosition = currentPosition;
        this.activityShow = activityShow;
        this.isFullScene = isFullScene;
    }

    public boolean isFullScene() {
        return isFullScene;
    }

    public void setFullScene(boolean fullScene) {
        isFullScene = fullScene;
    }

    public int getPlayingNum() {
        return playingNum;
    }

    public void setPlayingNum(int playingNum) {
        this.playingNum = playingNum;
    }

    public long getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(long currentPosition) {
        this.currentPosition = currentPosition;
    }

    public int getActivityShow() {
        return activityShow;
    }

    public void setActivityShow(int activityShow) {
        this.activityShow = activityShow;
    }
}

/*
 * Mutable settings holder whose defaults are an interval of 3000, both heights at 0, a camera
 * string of "font" and a handle flag of false; each field has a getter and setter.
 */
package io.dcloud.uniplugin.Bean;

public class FaceBean {
    private int interval = 3000;
    private float tabbarHeight;
    private float cameraHeight;
    private String camera = "font";
    /**
     * A boxed Boolean, so setIsHandle(null) is accepted and getIsHandle then returns null, which
     * throws NullPointerException if a caller unboxes it.
     */
    private Boolean isHandle = false;

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public String getCamera() {
        return camera;
    }

    public void setCamera(String camera) {
        this.camera = camera;
    }

    public float getTabbarHeight() {
        return tabbarHeight;
    }

    public void setTabbarHeight(float tabbarHeight) {
        this.tabbarHeight = tabbarHeight;
    }

    public float getCameraHeight() {
        return cameraHeight;
    }

    public void setCameraHeight(float cameraHeight) {
        this.cameraHeight = cameraHeight;
    }

    public Boolean getIsHandle() {
        return isHandle;
    }

    public void setIsHandle(Boolean isHandle) {
        this.isHandle = isHandle;
    }
}

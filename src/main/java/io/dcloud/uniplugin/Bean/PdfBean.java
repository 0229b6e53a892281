package io.dcloud.uniplugin.Bean;

/**
 * What the PDF reader is opened with: the PDF's URL, the reading time in ms and the top of the
 * window as a fraction of the screen height.
 */
public class PdfBean {
    private String pdfUrl;
    private long time;
    private float tabbarHeight;

    public String getPdfUrl() {
        return pdfUrl;
    }

    public long getTime() {
        return time;
    }

    public float getTabbarHeight() {
        return tabbarHeight;
    }
}

package io.dcloud.uniplugin.Bean;

/**
 * What the video window's dialog shows: a title and a message.
 */
public class VideoDiaLogBean {
    private String title;
    private String message;

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }
}

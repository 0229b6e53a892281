/*
 * Mutable message object holding an int type, a URL, optional base64 text, a change time and a
 * change flag. Its five constructors each fill a longer run of these fields in the same order and
 * leave the rest at their defaults. Every field can also be read and replaced through a getter and
 * setter pair.
 */
package io.dcloud.uniplugin.Bean;

public class EventBusBean {
    private int type;
    private String url;
    private String base64str;
    /**
     * Stays 0 unless it is set by the four- or five-argument constructor or by setChangTime.
     */
    private long changTime = 0;
    private boolean change;

    /**
     * The no-argument form leaves type at 0, both strings null and change false, so the fields
     * must be filled through the setters.
     */
    public EventBusBean() {

    }

    public EventBusBean(int type, String url) {
        this.type = type;
        this.url = url;
    }

    public EventBusBean(int type, String url, String base64str) {
        this.type = type;
        this.url = url;
        this.base64str = base64str;
    }

    public EventBusBean(int type,String url,String base64str,long changTime){
        this.type = type;
        this.url = url;
        this.base64str = base64str;
        this.changTime = changTime;
    }

    public EventBusBean(int type,String url,String base64str,long changTime,boolean change){
        this.type = type;
        this.url = url;
        this.base64str = base64str;
        this.changTime = changTime;
        this.change = change;
    }

    public boolean isChange() {
        return change;
    }

    public void setChange(boolean change) {
        this.change = change;
    }

    public String getBase64str() {
        return base64str;
    }

    public void setBase64str(String base64str) {
        this.base64str = base64str;
    }

    public long getChangTime() {
        return changTime;
    }

    public void setChangTime(long changTime) {
        this.changTime = changTime;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}

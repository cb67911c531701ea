package com.rennono.user.beanV2;

/**
 * One banner of the home page.
 */
public class banner_list {
    private String imgUrl;
    /**
     * 2 opens the gift page, 3 the link; other values open nothing.
     */
    private int linkType;
    /**
     * Milliseconds; the count-down moves it on by itself.
     */
    private long startTime;
    /**
     * Milliseconds.
     */
    private long endTime;
    private String id;
    private String title;
    private String link;

    public String getImgUrl() {
        return imgUrl;
    }

    /**
     * Only 2 and 3 have a target. Treat every other code, including the default 0, as opening
     * nothing.
     */
    public int getLinkType() {
        return linkType;
    }

    public long getStartTime() {
        return startTime;
    }

    /**
     * Unlike the other fields, the start time can be changed after building, so the count-down can
     * move it on in place. endTime can be changed the same way.
     */
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }
}

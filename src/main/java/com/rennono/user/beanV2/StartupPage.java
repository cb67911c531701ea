package com.rennono.user.beanV2;

/**
 * Start-up advertisement page.
 */
public class StartupPage {
    /**
     * Seconds the page stays, as a number in a string.
     */
    private String time;
    /**
     * 0 when the picture links nowhere.
     */
    private int linkType;
    private String link;
    private String imgUrl;

    /**
     * A number in a string, so parse it first: "5" means five seconds. A non-number makes
     * Integer.parseInt throw.
     */
    public String getTime() {
        return time;
    }

    /**
     * 0 means the picture links nowhere, so link can be ignored.
     */
    public int getLinkType() {
        return linkType;
    }

    public String getLink() {
        return link;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}

/*
 * Carries the user's profile values through getters only; nothing here sets them, so a text field
 * that was never filled reads as null and sex reads as 0.
 */
package com.rennono.user.beanV2;

/**
 * The user's profile.
 */
public class app_user_userDetailApp {
    private String headImg;
    private String userName;
    /**
     * Gender code.
     */
    private int sex;
    private String mobile;
    private String communityName;
    private String receiverAddress;

    public String getHeadImg() {
        return headImg;
    }

    public String getUserName() {
        return userName;
    }

    public int getSex() {
        return sex;
    }

    public String getMobile() {
        return mobile;
    }

    public String getCommunityName() {
        return communityName;
    }

    public String getReceiverAddress() {
        return receiverAddress;
    }
}

/*
 * Holds one of the user's communities: the community and user ids, the default flag and the name,
 * all as strings.
 */
package com.rennono.user.beanV2;

/**
 * One community the user has added.
 */
public class app_user_userCommunity {
    private String communityId;
    private String userId;
    /**
     * "1" for the default community.
     */
    private String isDefault;
    private String communityName;

    public String getCommunityId() {
        return communityId;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * The flag is a string, so compare it with "1" as text, not as a number.
     */
    public String getIsDefault() {
        return isDefault;
    }

    public String getCommunityName() {
        return communityName;
    }
}

/*
 * Stores a user's profile values: head image, sex, mobile, name, community name and several
 * counts, plus a password flag. The getters and setters only store and return values, with no
 * validation.
 */
package com.rennono.user.beanV2;

public class app_user_detail {

    private String headImg;
    private int sex;
    private String mobile;
    private String name;
    /**
     * The counts are kept as strings, so callers must parse them before doing any arithmetic.
     */
    private String collectCount;
    private String mealCount;
    private String communityName;
    private String commentCount;
    /**
     * A plain int that defaults to zero until set; this class gives its values no meaning.
     */
    private int hasPassword;
    private String entityCount;


    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCollectCount() {
        return collectCount;
    }

    public void setCollectCount(String collectCount) {
        this.collectCount = collectCount;
    }

    public String getMealCount() {
        return mealCount;
    }

    public void setMealCount(String mealCount) {
        this.mealCount = mealCount;
    }

    public String getCommunityName() {
        return communityName;
    }

    public void setCommunityName(String communityName) {
        this.communityName = communityName;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    public int getHasPassword() {
        return hasPassword;
    }

    public void setHasPassword(int hasPassword) {
        this.hasPassword = hasPassword;
    }

    public String getEntityCount() {
        return entityCount;
    }

    public void setEntityCount(String entityCount) {
        this.entityCount = entityCount;
    }
}

/*
 * Holds one of the user's comments together with what it was about. The comment itself is star,
 * content and tagList; the subject is the product name, picture and price. createTime is a
 * millisecond count, while price is text.
 */
package com.rennono.user.beanV2;

import java.util.List;

/**
 * One entry of the user's comments.
 */
public class userComment_commentList {
    private String userCommentId;
    private int type;
    private String headImg;
    private String name;
    /**
     * Milliseconds.
     */
    private long createTime;
    /**
     * A double, so a rating such as 4.5 is possible.
     */
    private double star;
    private String content;
    private String categoryImg;
    private String productName;
    private String price;
    /**
     * Tags as objects with a name field, unlike the plain strings in storeProduct_comment. Null if
     * never set.
     */
    private List<TagListBean> tagList;

    public String getUserCommentId() {
        return userCommentId;
    }

    public int getType() {
        return type;
    }

    public String getHeadImg() {
        return headImg;
    }

    public String getName() {
        return name;
    }

    public long getCreateTime() {
        return createTime;
    }

    public double getStar() {
        return star;
    }

    public String getContent() {
        return content;
    }

    public String getCategoryImg() {
        return categoryImg;
    }

    public String getProductName() {
        return productName;
    }

    public String getPrice() {
        return price;
    }

    public List<TagListBean> getTagList() {
        return tagList;
    }

    /**
     * One tag of the comment.
     */
    public static class TagListBean {
        private String name;

        public String getName() {
            return name;
        }
    }
}

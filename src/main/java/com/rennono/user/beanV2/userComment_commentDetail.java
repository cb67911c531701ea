/*
 * Holds one comment's star rating, a double that can be fractional, and its text.
 */
package com.rennono.user.beanV2;

/**
 * One of the user's comments.
 */
public class userComment_commentDetail {
    private double star;
    private String content;

    public double getStar() {
        return star;
    }

    public String getContent() {
        return content;
    }
}

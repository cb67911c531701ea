package com.rennono.user.beanV2;

/**
 * One tag to pick for a comment.
 */
public class userTag_listCommentTag {
    private String name;
    private String id;

    public String getName() {
        return name;
    }

    /**
     * The id is text, so compare it with equals, not ==.
     */
    public String getId() {
        return id;
    }
}

/*
 * Holds a list of comment rows together with count, the total of all comments. count need not
 * equal rows.size(), and rows is null if it was never set.
 */
package com.rennono.user.beanV2;

import java.util.List;

/**
 * Comments on a store's product.
 */
public class storeProduct_comment {
    private List<RowsBean> rows;
    /**
     * Number of all comments.
     */
    private int count;

    public List<RowsBean> getRows() {
        return rows;
    }

    public int getCount() {
        return count;
    }

    /**
     * One comment.
     */
    public static class RowsBean {
        private String headImg;
        private String userName;
        private String createTime;
        /**
         * A double, so a score can be fractional, for example 4.5.
         */
        private double score;
        private String content;
        /**
         * Tag names as plain strings, unlike userComment_commentList, whose tags are objects with
         * a name.
         */
        private List<String> tags;

        public String getHeadImg() {
            return headImg;
        }

        public String getUserName() {
            return userName;
        }

        public String getCreateTime() {
            return createTime;
        }

        public double getScore() {
            return score;
        }

        public String getContent() {
            return content;
        }

        public List<String> getTags() {
            return tags;
        }
    }
}

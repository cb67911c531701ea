package com.rennono.user.bean;

import java.util.List;

/**
 * The user's messages (bbs).
 */
public class UserLeavewordsList {
    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    /**
     * Null rather than empty if the reply omits data, so check before iterating.
     */
    public List<DataBean> getData() {
        return data;
    }

    /**
     * One message the user left, with the replies to it.
     */
    public static class DataBean {
        private String title;
        private String id;
        private List<ReplyListBean> replyList;

        public String getTitle() {
            return title;
        }

        public String getId() {
            return id;
        }

        /**
         * Returns the stored list itself, so changes made by a caller change this bean. It is null
         * when nobody's replies were sent.
         */
        public List<ReplyListBean> getReplyList() {
            return replyList;
        }

        public static class ReplyListBean {
            /**
             * Who wrote the reply (the user or the service side).
             */
            private int sendType;
            private String content;

            public int getSendType() {
                return sendType;
            }

            public String getContent() {
                return content;
            }
        }
    }
}

/*
 * Carries a legacy order-list reply: an int result code and a list of order entries. Both are
 * exposed only through getters and there are no setters, so the values come only from whatever
 * fills the private fields.
 */
package com.rennono.user.bean;

import java.util.List;

/**
 * Legacy order list.
 */
public class UserOrderList {
    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One order of the list. Type and status stay plain ints with no mapping here, so their
     * meaning is up to the code that reads them.
     */
    public static class DataBean {
        /**
         * Order number.
         */
        private String code;
        private int type;
        private String community;
        /**
         * Milliseconds.
         */
        private long createtime;
        private int status;
        private String id;

        public String getCode() {
            return code;
        }

        public int getType() {
            return type;
        }

        public String getCommunity() {
            return community;
        }

        public long getCreatetime() {
            return createtime;
        }

        public int getStatus() {
            return status;
        }

        public String getId() {
            return id;
        }
    }
}

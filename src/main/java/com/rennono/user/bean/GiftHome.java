package com.rennono.user.bean;

import java.util.List;

/**
 * Gift activity list.
 */
public class GiftHome {
    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One gift activity of the list.
     */
    public static class DataBean {
        private String imgurl;
        private String name;
        /**
         * 1 while the gift can be bought; set to 0 on the client when its time is up.
         */
        private int canpay;
        /**
         * Start, in milliseconds.
         */
        private long stime;
        /**
         * End, in milliseconds.
         */
        private long etime;

        public String getImgurl() {
            return imgurl;
        }

        public String getName() {
            return name;
        }

        public int getCanpay() {
            return canpay;
        }

        /**
         * Lets the client mark a gift as unbuyable once etime has passed, without reloading the
         * list.
         */
        public void setCanpay(int canpay) {
            this.canpay = canpay;
        }

        public long getStime() {
            return stime;
        }

        /**
         * Milliseconds, like System.currentTimeMillis, so compare the two directly without
         * scaling.
         */
        public long getEtime() {
            return etime;
        }
    }
}

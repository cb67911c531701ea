package com.rennono.user.bean;

/**
 * Reply to whether a bean's code has been scanned.
 */
public class personal_mybeans_hasscan {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * 1 once the code was scanned.
         */
        private int hasScan;

        /**
         * 0 until the code is scanned. 0 is also the value when the field is missing, so missing
         * data reads as not scanned.
         */
        public int getHasScan() {
            return hasScan;
        }
    }
}

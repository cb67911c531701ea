package com.rennono.user.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Message list.
 */
public class message_list {
    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One message; Serializable because it is passed to the detail screen as an extra.
     */
    public static class DataBean implements Serializable {
        /**
         * Every field must stay Serializable. A field that is not would make passing this object
         * as an extra throw.
         */
        private String id;
        private String title;
        private String content;
        /**
         * Milliseconds.
         */
        private long createtime;
        /**
         * 1 or 2 picks the icon of the sender; other values use the default one.
         */
        private int source;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        /**
         * Milliseconds, usable directly with Date.
         */
        public long getCreatetime() {
            return createtime;
        }

        /**
         * Values other than 1 and 2 are not errors; they fall back to the default icon.
         */
        public int getSource() {
            return source;
        }
    }
}

package com.rennono.user.beanV2.bean;

import java.util.List;

/**
 * Uses of a time card on one date.
 */
public class app_user_useRecordDetail {
    /**
     * Date heading of the group.
     */
    private String time;
    private List<ListBean> list;

    public String getTime() {
        return time;
    }

    /**
     * Null when nothing set the field, so check before iterating.
     */
    public List<ListBean> getList() {
        return list;
    }

    /**
     * One use of the time card.
     */
    public static class ListBean {
        private String storeName;
        private String createTime;
        private int hasComment;
        private String timeCardRecordId;

        public String getStoreName() {
            return storeName;
        }

        public String getCreateTime() {
            return createTime;
        }

        /**
         * A raw flag. The values it takes are not defined in this class.
         */
        public int getHasComment() {
            return hasComment;
        }

        public String getTimeCardRecordId() {
            return timeCardRecordId;
        }
    }
}

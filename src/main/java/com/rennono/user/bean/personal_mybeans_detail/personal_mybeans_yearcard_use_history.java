/*
 * Holds one dated group of year card use records: a date label string plus a list of ListBean
 * entries. Each ListBean carries the ids, shop text, a comment marker and a use time for one
 * record. The getters and setters only store and return values, with no checks or conversions. The
 * list stays null until setList is called.
 */
package com.rennono.user.bean.personal_mybeans_detail;

import java.util.List;

public class personal_mybeans_yearcard_use_history {

    private String dateStr;
    /**
     * Returned as the same reference that was set, so edits through getList change this object's
     * contents.
     */
    private List<ListBean> list;

    public String getDateStr() {
        return dateStr;
    }

    public void setDateStr(String dateStr) {
        this.dateStr = dateStr;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * One use record. Ids are kept as strings, hasComment as an int and usetime as a long, and
     * every field starts at its default until set.
     */
    public static class ListBean {
        /**
         * A plain int; this class gives its values no meaning.
         */
        private int hasComment;
        private String yuseid;
        private String useshop;
        private String id;
        private String utid;
        private String shopid;
        /**
         * A long that defaults to zero when never set.
         */
        private long usetime;

        public String getUseshop() {
            return useshop;
        }

        public void setUseshop(String useshop) {
            this.useshop = useshop;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public int getHasComment(){ return hasComment; }

        public void setHasComment(int hasComment) {
            this.hasComment = hasComment;
        }

        public long getUsetime() {
            return usetime;
        }

        public void setUsetime(long usetime) {
            this.usetime = usetime;
        }

        public String getUtid() { return utid; }

        public void setUtid(String utid) {
            this.utid = utid;
        }

        public String getShopid() {
            return shopid;
        }

        public void setShopid(String shopid) {
            this.shopid = shopid;
        }

        public String getYuseid() {
            return yuseid;
        }

        public void setYuseid(String yuseid) {
            this.yuseid=yuseid;
        }

    }
}

/*
 * Holds the reply for a service bean's detail: a result code and a data part with the ticket
 * order, the process list and a product. The product reuses the goods-bean ProductBean type, so
 * one Serializable product class serves both detail replies.
 */
package com.rennono.user.bean.personal_mybeans_detail;

import java.util.List;

/**
 * Detail of a service bean.
 */
public class personal_mybeans_detail_service {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private TicketOrderBean ticketOrder;
        private List<String> process;
        /**
         * Declared with the goods-bean product type, so any change to that class also changes what
         * this reply's product holds.
         */
        private personal_mybeans_detail_material_object.DataBean.ProductBean product;

        public TicketOrderBean getTicketOrder() {
            return ticketOrder;
        }

        public List<String> getProcess() {
            return process;
        }

        public personal_mybeans_detail_material_object.DataBean.ProductBean getProduct() {
            return product;
        }

        /**
         * Ticket order of a service bean. Unlike the goods bean's, it has no status or canReturn
         * field. Instead it carries a consumption flag and a start and end time.
         */
        public static class TicketOrderBean {
            private int consumption;
            private int hasComment;
            private String utid;
            private String shopid;
            private String consumptionCode;
            private int acquisition;
            private long stime;
            private long etime;

            public int getConsumption() {
                return consumption;
            }

            public int getHasComment() {
                return hasComment;
            }

            public String getUtid() {
                return utid;
            }

            public String getShopid() {
                return shopid;
            }

            public String getConsumptionCode() {
                return consumptionCode;
            }

            public int getAcquisition() {
                return acquisition;
            }

            public long getStime() {
                return stime;
            }

            public long getEtime() {
                return etime;
            }
        }
    }
}

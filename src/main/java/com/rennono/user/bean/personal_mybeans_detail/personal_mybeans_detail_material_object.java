/*
 * Holds the reply for one goods bean's detail: a result code and a data part that joins the ticket
 * order, the express flag, the product and a list of process strings. The nested ProductBean is
 * also the declared product type of the service-bean detail, so a change to its fields changes
 * both replies.
 */
package com.rennono.user.bean.personal_mybeans_detail;

import java.io.Serializable;
import java.util.List;

/**
 * Detail of a goods (material object) bean.
 */
public class personal_mybeans_detail_material_object {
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
        /**
         * True when the goods are sent by express.
         */
        private boolean isExpress;
        private ProductBean product;
        /**
         * Process entries are plain strings, kept in the order the list holds them.
         */
        private List<String> process;

        public TicketOrderBean getTicketOrder() {
            return ticketOrder;
        }

        public boolean isExpress() {
            return isExpress;
        }

        public ProductBean getProduct() {
            return product;
        }

        public List<String> getProcess() {
            return process;
        }

        /**
         * Ticket-order state of a goods bean. canReturn and hasComment are ints rather than
         * booleans, so readers compare them with numbers.
         */
        public static class TicketOrderBean {
            private String consumptionCode;
            private int status;
            private int acquisition;
            private String utid;
            private int canReturn;
            private int hasComment;
            private String shopid;

            public String getConsumptionCode() {
                return consumptionCode;
            }

            public int getStatus() {
                return status;
            }

            public int getAcquisition() {
                return acquisition;
            }

            public String getUtid() {
                return utid;
            }

            public int getCanReturn() {
                return canReturn;
            }

            public int getHasComment() {
                return hasComment;
            }

            public String getShopid() {
                return shopid;
            }
        }

        /**
         * Product of the bean; Serializable because it is passed on as the "data" extra
         * (the service bean's product is of this class too).
         */
        public static class ProductBean implements Serializable {
            /**
             * Every field of ProductBean is a String, which keeps it serializable when it is
             * passed on as an extra. An added field must be serializable as well.
             */
            private String id;
            private String categoryImg;
            private String name;
            /**
             * The price stays a string as received, so any arithmetic on it needs parsing first.
             */
            private String price;

            public String getId() {
                return id;
            }

            public String getCategoryImg() {
                return categoryImg;
            }

            public String getName() {
                return name;
            }

            public String getPrice() {
                return price;
            }
        }
    }
}

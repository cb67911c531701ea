/*
 * Holds the reply for the after-sale detail of a goods bean: a result code and one data part.
 * Besides the title, status, amount and the refund-way and pay-type codes, the data part carries
 * the return-shipping details and the process list. This class only exposes values through getters
 * and converts none of its codes or times.
 */
package com.rennono.user.bean.personal_mybeans_detail;

import java.util.List;

/**
 * After-sale detail of a goods bean.
 */
public class personal_mybeans_detail_material_object_customer_service {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String title;
        private int status;
        /**
         * The amount stays the string received, so it can be shown without number formatting and
         * must be parsed before any arithmetic.
         */
        private String amount;
        /**
         * RefundWay code.
         */
        private int way;
        /**
         * ThirdPartyPayWay code.
         */
        private int payType;
        /**
         * Milliseconds.
         */
        private long handletime;
        private String remark;
        /**
         * After-sale record id.
         */
        private String asid;
        /**
         * The return address, name and number are the receiving side of a returned item. They are
         * separate from contactNumber below.
         */
        private String returnAddress;
        private String returnName;
        private String returnNumber;
        /**
         * The express name and code describe the return shipment and are kept as strings.
         */
        private String expressName;
        private String expressCode;
        private String contactNumber;
        /**
         * Process steps are plain strings, in the order the list holds them.
         */
        private List<String> process;

        public String getTitle() {
            return title;
        }

        public int getStatus() {
            return status;
        }

        public String getAmount() {
            return amount;
        }

        public int getWay() {
            return way;
        }

        public int getPayType() {
            return payType;
        }

        public long getHandletime() {
            return handletime;
        }

        public String getRemark() {
            return remark;
        }

        public String getAsid() {
            return asid;
        }

        public String getReturnAddress() {
            return returnAddress;
        }

        public String getReturnName() {
            return returnName;
        }

        public String getReturnNumber() {
            return returnNumber;
        }

        public String getExpressName() {
            return expressName;
        }

        public String getExpressCode() {
            return expressCode;
        }

        public String getContactNumber() {
            return contactNumber;
        }

        public List<String> getProcess() {
            return process;
        }
    }
}

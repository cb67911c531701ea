/*
 * Holds the reply for the after-sale detail of a service bean: a result code and a data part with
 * the title, amount, pay-type code, handling time and process list. It has none of the
 * return-shipping, status or refund-way fields of the goods after-sale reply.
 */
package com.rennono.user.bean.personal_mybeans_detail;

import java.util.List;

/**
 * After-sale detail of a service bean.
 */
public class personal_mybeans_detail_service_customer_service {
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
        private String amount;
        /**
         * ThirdPartyPayWay code.
         */
        private int payType;
        /**
         * Milliseconds.
         */
        private long handletime;
        private List<String> process;

        public String getTitle() {
            return title;
        }

        public String getAmount() {
            return amount;
        }

        public int getPayType() {
            return payType;
        }

        public long getHandletime() {
            return handletime;
        }

        public List<String> getProcess() {
            return process;
        }
    }
}

/*
 * Holds the reply that lists express companies for a return: a result code and entries that each
 * pair a company id with its name.
 */
package com.rennono.user.bean;

import java.util.List;

/**
 * Express companies to pick for a return.
 */
public class personal_mybeans_refund_get_expresslist {
    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One express company.
     */
    public static class DataBean {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}

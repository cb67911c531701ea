package com.rennono.user.bean;

import java.util.List;

/**
 * Shops where a product can be used.
 */
public class product_shop_list {
    private int code;
    private String msg;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One shop; held in a list only, no field of it is read.
     */
    public static class DataBean {
    }
}

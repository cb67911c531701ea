package com.rennono.user.bean;

import com.rennono.user.beanV2.storeProduct_storeList;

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

    /**
     * Entries take all their fields from storeProduct_storeList, so changes there change how this
     * list is read.
     */
    public List<DataBean> getData() {
        return data;
    }

    /**
     * One shop, as the newer store list gives it (ApplyBusinessAdapter shows it).
     */
    public static class DataBean extends storeProduct_storeList {
    }
}

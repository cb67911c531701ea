/*
 * Holds a store's detail: its place, opening hours, pictures, score, contact and products. The
 * products reuse product_app_list.ProductBean, so the same product type serves this list and the
 * home list.
 */
package com.rennono.user.beanV2;

import java.util.List;

/**
 * Detail of a store.
 */
public class store_app_detail {
    private String address;
    private String name;
    /**
     * Coordinates are text and come in two pairs, lat/lng and gd_lat/gd_lng. Parse them before
     * use, and take both values from the same pair rather than mixing a lat from one pair with a
     * lng from the other.
     */
    private String lat;
    private String lng;
    private String gd_lat;
    private String gd_lng;
    /**
     * 1 when the user has collected the store.
     */
    private int collect;
    /**
     * Picture addresses. Null if never set, so check before iterating.
     */
    private List<String> imgs;
    private String productName;
    private double score;
    /**
     * Opening hours as text.
     */
    private String startTime;
    private String endTime;
    private String mobile;
    private List<product_app_list.ProductBean> productList;

    public String getAddress() {
        return address;
    }

    public String getName() {
        return name;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public String getGd_lat() {
        return gd_lat;
    }

    public String getGd_lng() {
        return gd_lng;
    }

    public int getCollect() {
        return collect;
    }

    public List<String> getImgs() {
        return imgs;
    }

    public String getProductName() {
        return productName;
    }

    public double getScore() {
        return score;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getMobile() {
        return mobile;
    }

    public List<product_app_list.ProductBean> getProductList() {
        return productList;
    }
}

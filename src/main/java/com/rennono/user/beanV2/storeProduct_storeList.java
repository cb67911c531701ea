/*
 * Describes one store where a product can be used, keeping the ids of both the store and the
 * product. The remaining fields are shown as they come, all through getters only.
 */
package com.rennono.user.beanV2;

/**
 * One store where a product can be used.
 */
public class storeProduct_storeList {
    private String storeImg;
    private String userMobile;
    private String storeName;
    private String categoryName;
    /**
     * A double, so it can be fractional.
     */
    private double score;
    /**
     * Opening and closing times are kept as text, not as parsed times.
     */
    private String openTime;
    private String closeTime;
    private String address;
    /**
     * Kilometres.
     */
    private double distance;
    private String productName;
    /**
     * storeId and productId together name the store and product pair this row stands for.
     */
    private String storeId;
    private String productId;

    public String getStoreImg() {
        return storeImg;
    }

    public String getUserMobile() {
        return userMobile;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public double getScore() {
        return score;
    }

    public String getOpenTime() {
        return openTime;
    }

    public String getCloseTime() {
        return closeTime;
    }

    public String getAddress() {
        return address;
    }

    public double getDistance() {
        return distance;
    }

    public String getProductName() {
        return productName;
    }

    public String getStoreId() {
        return storeId;
    }

    public String getProductId() {
        return productId;
    }
}

/*
 * Holds one collected item. The same class carries both product fields (categoryImg, price,
 * productName) and store fields (thumbnail, mobile, score, address), so a caller reads the ones
 * that match the item's kind. storeId and productId point to the store and product behind the
 * entry.
 */
package com.rennono.user.beanV2;

/**
 * One collected product or store.
 */
public class userCollect_list {
    private String id;
    private String name;
    private String categoryImg;
    /**
     * Text, unlike the double score.
     */
    private String price;
    private String startTime;
    private String endTime;
    private String thumbnail;
    private String mobile;
    private String productName;
    private double score;
    private String address;
    private String storeId;
    private String productId;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCategoryImg() {
        return categoryImg;
    }

    public String getPrice() {
        return price;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getMobile() {
        return mobile;
    }

    public String getProductName() {
        return productName;
    }

    public double getScore() {
        return score;
    }

    public String getAddress() {
        return address;
    }

    public String getStoreId() {
        return storeId;
    }

    public String getProductId() {
        return productId;
    }
}

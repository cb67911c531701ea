/*
 * Holds one row of the goods order list, a shorter form of userProduct_entity_detail. It shares
 * the product, quantity, status, orderCode and payAmount fields with that class and adds id.
 * Prices are text.
 */
package com.rennono.user.beanV2;

/**
 * One goods order.
 */
public class userProduct_entity_list {
    /**
     * 0 to 2 for orders, 3 to 5 for after-sale, 6 closed.
     */
    private int shipStatus;
    /**
     * Present here but not in userProduct_entity_detail.
     */
    private String id;
    private String productId;
    private String productName;
    private int isComment;
    private String orderCode;
    private String img;
    private String sourceName;
    private int isFix;
    private int num;
    /**
     * Text, like payAmount.
     */
    private String salePrice;
    private String payAmount;

    public int getShipStatus() {
        return shipStatus;
    }

    public String getId() {
        return id;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public int getIsComment() {
        return isComment;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public String getImg() {
        return img;
    }

    public String getSourceName() {
        return sourceName;
    }

    public int getIsFix() {
        return isFix;
    }

    public int getNum() {
        return num;
    }

    public String getSalePrice() {
        return salePrice;
    }

    public String getPayAmount() {
        return payAmount;
    }
}

/*
 * Holds the full detail of one goods order: product and quantity, delivery contact, price
 * breakdown, payment, shipping and refund data. Amounts are text, while createTime, payTime and
 * refundTime are millisecond counts. An unset time reads as 0, the same as a time at the epoch.
 * Compared with userProduct_entity_list, it adds the contact, price, payment, shipping and refund
 * fields but has no row id.
 */
package com.rennono.user.beanV2;

/**
 * Detail of a goods order.
 */
public class userProduct_entity_detail {
    /**
     * productId names the product bought, and orderCode names this order.
     */
    private String productId;
    private String productName;
    private String img;
    private String sourceName;
    private int isFix;
    private int num;
    private String salePrice;
    /**
     * 0 to 2 for orders, 3 to 5 for after-sale, 6 closed.
     */
    private int shipStatus;
    private int sourceType;
    private int isComment;
    private String address;
    private String contactUser;
    private String contactMobile;
    /**
     * totalPrice, shipPrice, couponPrice and payAmount are all text, so parse them before any
     * arithmetic. A null means the value was never set.
     */
    private String totalPrice;
    private String shipPrice;
    private String couponPrice;
    private String payAmount;
    private String orderCode;
    /**
     * ThirdPartyPayWay code.
     */
    private int payType;
    /**
     * Milliseconds.
     */
    private long createTime;
    /**
     * Milliseconds.
     */
    private long payTime;
    private String shipName;
    private String shipCode;
    /**
     * refundReason, refundAmount, refundTime and refundCode form one group. An unset refundTime
     * reads as 0, like the other times.
     */
    private String refundReason;
    private String refundAmount;
    /**
     * Milliseconds.
     */
    private long refundTime;
    private String refundCode;
    private String failReason;

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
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

    public int getShipStatus() {
        return shipStatus;
    }

    public int getSourceType() {
        return sourceType;
    }

    public int getIsComment() {
        return isComment;
    }

    public String getAddress() {
        return address;
    }

    public String getContactUser() {
        return contactUser;
    }

    public String getContactMobile() {
        return contactMobile;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public String getShipPrice() {
        return shipPrice;
    }

    public String getCouponPrice() {
        return couponPrice;
    }

    public String getPayAmount() {
        return payAmount;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public int getPayType() {
        return payType;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getPayTime() {
        return payTime;
    }

    public String getShipName() {
        return shipName;
    }

    public String getShipCode() {
        return shipCode;
    }

    public String getRefundReason() {
        return refundReason;
    }

    public String getRefundAmount() {
        return refundAmount;
    }

    public long getRefundTime() {
        return refundTime;
    }

    public String getRefundCode() {
        return refundCode;
    }

    public String getFailReason() {
        return failReason;
    }
}

/*
 * Holds one gift-pack order as read-only fields: the order and gift, the money amounts, the times,
 * the status and mode codes, and the delivery contact. The order part of the detail reply is the
 * same class, so a change to a field here affects both uses. GiftPacksOrderFragment keeps a list
 * of these and passes id and giftName on when an order is opened.
 */
package com.rennono.user.beanV2;

/**
 * One gift order (also the "order" part of order_gift_detail).
 */
public class order_gift_list {
    private String orderCode;
    private String giftName;
    private String communityName;
    /**
     * Milliseconds.
     */
    private long createTime;
    /**
     * Milliseconds.
     */
    private long payTime;
    /**
     * PayWay code.
     */
    private int payMode;
    /**
     * OrderStatus code.
     */
    private int status;
    /**
     * A number, as it goes through DecimalFormat.
     */
    private double payAmount;
    /**
     * A double like payAmount, so a value such as 0.1 is held only approximately. Format it before
     * showing it.
     */
    private double orderAmount;
    /**
     * Text, unlike the millisecond createTime and payTime above.
     */
    private String actionTime;
    private String remark;
    /**
     * Sent as the "id" extra when the details screen opens.
     */
    private String id;
    /**
     * 1, 2 or 3 picks the action offered.
     */
    private int actionMode;
    /**
     * Text, unlike the double amounts above.
     */
    private String actionAmount;
    private String contactUser;
    private String contactMobile;
    private String address;

    public String getOrderCode() {
        return orderCode;
    }

    public String getGiftName() {
        return giftName;
    }

    public String getCommunityName() {
        return communityName;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getPayTime() {
        return payTime;
    }

    public int getPayMode() {
        return payMode;
    }

    public int getStatus() {
        return status;
    }

    public double getPayAmount() {
        return payAmount;
    }

    public double getOrderAmount() {
        return orderAmount;
    }

    public String getActionTime() {
        return actionTime;
    }

    public String getRemark() {
        return remark;
    }

    public String getId() {
        return id;
    }

    public int getActionMode() {
        return actionMode;
    }

    public String getActionAmount() {
        return actionAmount;
    }

    public String getContactUser() {
        return contactUser;
    }

    public String getContactMobile() {
        return contactMobile;
    }

    public String getAddress() {
        return address;
    }
}

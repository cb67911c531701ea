package com.rennono.user.beanV2.bean;

/**
 * One entry of the bean list.
 */
public class app_user_list {
    /**
     * BeanType code.
     */
    private int type;
    /**
     * BeanState code.
     */
    private int status;
    private String userProductId;
    /**
     * "0" when the bean may not be used again today.
     */
    private String limit;
    private String name;
    /**
     * Why the bean cannot be used now.
     */
    private String mark;
    /**
     * 1 when the coupon links to a product.
     */
    private int isLink;
    private String relateId;
    private String relateName;
    /**
     * 1 when the parking information is filled in.
     */
    private int parkingStatus;
    private String parkingId;
    private String code;
    /**
     * Start and end times stay as text in whatever form they were set. Nothing here parses them.
     */
    private String startTime;
    private String endTime;
    /**
     * The price is kept as text, so the digits stay exactly as received.
     */
    private String price;

    public int getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }

    public String getUserProductId() {
        return userProductId;
    }

    /**
     * The limit is text, not a number. Compare with "0".equals(limit), which also copes with a
     * null limit.
     */
    public String getLimit() {
        return limit;
    }

    public String getName() {
        return name;
    }

    public String getMark() {
        return mark;
    }

    public int getIsLink() {
        return isLink;
    }

    public String getRelateId() {
        return relateId;
    }

    public String getRelateName() {
        return relateName;
    }

    public int getParkingStatus() {
        return parkingStatus;
    }

    public String getParkingId() {
        return parkingId;
    }

    public String getCode() {
        return code;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getPrice() {
        return price;
    }
}

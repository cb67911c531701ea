/*
 * Gives the entries of the cash, goods, service and other bean lists one shared set of fields.
 * Each of the four entry classes only extends this one and adds nothing, so a field added or
 * renamed here changes all four lists at once. Code that holds the parent type can read any list's
 * entry the same way.
 */
package com.rennono.user.bean.personal_mybeans_list;

/**
 * Fields shared by the entries of the four bean lists, so one adapter helper can show any of them.
 */
public class personal_mybeans_list_data_bean_parent {
    private String productid;
    private String productName;
    /**
     * state and asStatus are separate ints, so an entry's own state and its after-sale status are
     * read apart.
     */
    private int state;
    /**
     * MyBeanType code.
     */
    private int type;
    private String title;
    /**
     * stime and etime are longs that form the entry's start and end, as in the bean detail
     * replies.
     */
    private long stime;
    private long etime;
    /**
     * price and payMoney are strings kept as received, so they must be parsed before any
     * arithmetic.
     */
    private String price;
    private String img;
    private String utid;
    private String consumptionCode;
    private int acquisition;
    private String payMoney;
    /**
     * LogisticType code.
     */
    private int ship;
    /**
     * After-sale status.
     */
    private int asStatus;
    /**
     * 4, 5 or 6 for the kinds of the "other" list.
     */
    private int category;
    private int hasFill;

    public String getProductid() {
        return productid;
    }

    public String getProductName() {
        return productName;
    }

    public int getState() {
        return state;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public long getStime() {
        return stime;
    }

    public long getEtime() {
        return etime;
    }

    public String getPrice() {
        return price;
    }

    public String getImg() {
        return img;
    }

    public String getUtid() {
        return utid;
    }

    public String getConsumptionCode() {
        return consumptionCode;
    }

    public int getAcquisition() {
        return acquisition;
    }

    public String getPayMoney() {
        return payMoney;
    }

    public int getShip() {
        return ship;
    }

    public int getAsStatus() {
        return asStatus;
    }

    public int getCategory() {
        return category;
    }

    public int getHasFill() {
        return hasFill;
    }
}

/*
 * Holds three amounts from a price calculation as strings, matching the JSON sample in the field
 * comment. Values pass through unchanged, so callers must parse them before any arithmetic.
 */
package com.rennono.user.beanV2;

public class product_app_calculate {


    /**
     * couponAmount : 0.00
     * orderAmount : 6.00
     * shipAmount : 200
     * {"couponAmount":"0.00","orderAmount":"6.00","shipAmount":"200"}
     */

    private String couponAmount;
    /**
     * Strings keep decimals as received, for example 6.00, with no rounding.
     */
    private String orderAmount;
    private String shipAmount;

    public String getCouponAmount() {
        return couponAmount;
    }

    public void setCouponAmount(String couponAmount) {
        this.couponAmount = couponAmount;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }

    public String getShipAmount() {
        return shipAmount;
    }

    public void setShipAmount(String shipAmount) {
        this.shipAmount = shipAmount;
    }
}

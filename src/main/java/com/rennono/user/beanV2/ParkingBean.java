package com.rennono.user.beanV2;

/**
 * Parking place filled in for a gift order (the "parking" part of order_gift_detail).
 */
public class ParkingBean {
    private String name;
    private String idCard;
    private String address;
    private String parkingSpace;

    public String getName() {
        return name;
    }

    /**
     * Holds an identity card number, so it should stay out of logs.
     */
    public String getIdCard() {
        return idCard;
    }

    public String getAddress() {
        return address;
    }

    public String getParkingSpace() {
        return parkingSpace;
    }
}

/*
 * Holds one bean's detail as a flat record, without the result code and nested parts of the older
 * detail replies. Its kind comes as the scoreType string. Its start, end and consume times are
 * strings rather than longs, so readers show them as received or parse them first.
 */
package com.rennono.user.beanV2;

import java.util.List;

/**
 * Detail of one bean (service, time card or voucher).
 */
public class app_user_doudoudetail {
    private String scoreType;
    private String productId;
    private int status;
    private String code;
    private String useRule;
    private String startTime;
    private String endTime;
    /**
     * refundStatus is kept apart from status, so a bean's use state and its refund state are read
     * separately.
     */
    private int refundStatus;
    /**
     * Seconds between two refreshes of the QR code.
     */
    private long refreshTime;
    private int hasComment;
    private String name;
    private String homeImg;
    /**
     * The price stays a string as received; it must be parsed before any arithmetic.
     */
    private String price;
    private String directions;
    /**
     * pass is a list of strings, kept in the order received.
     */
    private List<String> pass;
    private String timeCardRecordId;
    private String consumeTime;
    private String parkingId;

    public String getScoreType() {
        return scoreType;
    }

    public String getProductId() {
        return productId;
    }

    public int getStatus() {
        return status;
    }

    public String getCode() {
        return code;
    }

    public String getUseRule() {
        return useRule;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public int getRefundStatus() {
        return refundStatus;
    }

    public long getRefreshTime() {
        return refreshTime;
    }

    public int getHasComment() {
        return hasComment;
    }

    public String getName() {
        return name;
    }

    public String getHomeImg() {
        return homeImg;
    }

    public String getPrice() {
        return price;
    }

    public String getDirections() {
        return directions;
    }

    public List<String> getPass() {
        return pass;
    }

    public String getTimeCardRecordId() {
        return timeCardRecordId;
    }

    public String getConsumeTime() {
        return consumeTime;
    }

    public String getParkingId() {
        return parkingId;
    }
}

/*
 * Holds the values of a WeChat Pay order prepared by the server, together with the app's
 * orderCode. Every field, timestamp included, is a string read through a getter only.
 */
package com.rennono.user.beanV2;

/**
 * WeChat Pay order prepared by the server.
 */
public class payment_wxpay_prepay {
    private String orderCode;
    private String appid;
    private String partnerid;
    private String prepayid;
    private String noncestr;
    /**
     * Server signature over the payment values. Pass it and those values on unchanged.
     */
    private String sign;
    private String timestamp;

    public String getOrderCode() {
        return orderCode;
    }

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getSign() {
        return sign;
    }

    public String getTimestamp() {
        return timestamp;
    }
}

package com.rennono.user.bean;

/**
 * Alipay order prepared by the server.
 */
public class payment_alipay_prepay {
    private String orderCode;
    /**
     * Signed order string handed to PayTask.payV2.
     */
    private String orderStr;

    public String getOrderCode() {
        return orderCode;
    }

    /**
     * Pass this string unchanged, because any edit breaks the server's signature.
     */
    public String getOrderStr() {
        return orderStr;
    }
}

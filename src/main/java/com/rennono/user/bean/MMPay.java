package com.rennono.user.bean;

import com.google.gson.annotations.SerializedName;

/**
 * WeChat Pay order as signed by the server, copied into a PayReq.
 */
public class MMPay {
    private String appid;
    private String partnerid;
    private String prepayid;
    /**
     * "package" is a Java keyword, so the JSON name is mapped.
     */
    @SerializedName("package")
    private String packageX;
    private String noncestr;
    /**
     * Kept as a string, as PayReq takes it. Every signed value must be copied unchanged, or the
     * signature no longer matches.
     */
    private String timestamp;
    private String sign;

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    /**
     * Returns the JSON "package" value, which goes into PayReq's packageValue.
     */
    public String getPackageX() {
        return packageX;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }
}

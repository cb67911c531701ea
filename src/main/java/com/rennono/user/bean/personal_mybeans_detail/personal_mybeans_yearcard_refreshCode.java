package com.rennono.user.bean.personal_mybeans_detail;

/**
 * New code of a year card (the data of a BaseV3 reply).
 */
public class personal_mybeans_yearcard_refreshCode {
    private String code;

    /**
     * Null if the reply omits the code field.
     */
    public String getCode() {
        return code;
    }
}

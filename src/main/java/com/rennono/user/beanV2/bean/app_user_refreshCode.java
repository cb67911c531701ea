/*
 * Stores a code string together with its refresh time as a long; the accessors only store and
 * return values.
 */
package com.rennono.user.beanV2.bean;

public class app_user_refreshCode {

    private String code;
    private long refreshTime;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public long getRefreshTime() {
        return refreshTime;
    }

    public void setRefreshTime(long refreshTime) {
        this.refreshTime = refreshTime;
    }
}

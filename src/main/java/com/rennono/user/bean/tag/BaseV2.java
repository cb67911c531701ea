package com.rennono.user.bean.tag;

/**
 * Reply of the legacy posts that return only a result code and message.
 */
public class BaseV2 {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    /**
     * Server message, or null when the reply has none.
     */
    public String getMsg() {
        return msg;
    }
}

package com.rennono.user.bean;

/**
 * Legacy reply whose data is of the type given; data is null when the request failed.
 */
public class BaseV3<T> {
    private int code;
    /**
     * Null on failure, so check the code before using data.
     */
    private T data;

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }
}

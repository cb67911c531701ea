package com.rennono.user.bean;

/**
 * Bare reply of the legacy form posts: only the result code is read.
 */
public class Base {
    /**
     * Only the code is mapped; every other field of the reply is ignored.
     */
    private int code;

    public int getCode() {
        return code;
    }
}

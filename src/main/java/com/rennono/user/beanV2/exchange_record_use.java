package com.rennono.user.beanV2;

/**
 * Result of exchanging a code.
 */
public class exchange_record_use {
    /**
     * Name of what was exchanged.
     */
    private String msg;

    /**
     * Null when nothing set the message, so check it before showing it.
     */
    public String getMsg() {
        return msg;
    }
}

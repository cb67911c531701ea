package com.rennono.user.bean;

/**
 * Reply to the request for an SMS code; code is Code.SUCCESS.code when it was sent.
 */
public class AuthCode {
    /**
     * Stays 0 when the reply carries no code field.
     */
    private int code;

    public int getCode() {
        return code;
    }
}

package com.rennono.user.beanV2;

/**
 * Result of logging in with the mobile number.
 */
public class login_mobileLogin {
    private String token;

    /**
     * Null when no token was set, so check it before storing it.
     */
    public String getToken() {
        return token;
    }
}

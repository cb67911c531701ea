package com.rennono.user.beanV2;

/**
 * Result of binding a mobile number to the WeChat account.
 */
public class login_wxlogin_bindmobile {
    private String token;

    /**
     * Null when no token was set, so check it before storing it.
     */
    public String getToken() {
        return token;
    }
}

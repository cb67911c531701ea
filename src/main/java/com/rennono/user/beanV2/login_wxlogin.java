package com.rennono.user.beanV2;

import java.io.Serializable;

/**
 * Result of logging in with WeChat; Serializable because it is passed on as an extra.
 */
public class login_wxlogin implements Serializable {
    /**
     * 1 when the WeChat account is bound to a mobile number.
     */
    private int hasBind;
    /**
     * Every field must stay Serializable (primitives and String are), or passing the object as an
     * extra fails.
     */
    private String token;
    private String openid;
    private String name;
    private int sex;
    private String headimgurl;

    /**
     * Any value but 1, including the default 0, means no mobile number is bound yet.
     */
    public int getHasBind() {
        return hasBind;
    }

    public String getToken() {
        return token;
    }

    public String getOpenid() {
        return openid;
    }

    public String getName() {
        return name;
    }

    public int getSex() {
        return sex;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }
}

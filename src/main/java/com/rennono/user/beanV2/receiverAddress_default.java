/*
 * Holds the default address's id, contact name, phone and address text as strings. Each getter
 * returns null if that value was never set.
 */
package com.rennono.user.beanV2;

/**
 * The user's default receiving address.
 */
public class receiverAddress_default {
    private String id;
    private String contactUser;
    private String contactMobile;
    private String address;

    public String getId() {
        return id;
    }

    public String getContactUser() {
        return contactUser;
    }

    public String getContactMobile() {
        return contactMobile;
    }

    public String getAddress() {
        return address;
    }
}

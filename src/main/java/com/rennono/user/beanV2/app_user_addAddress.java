package com.rennono.user.beanV2;

/**
 * Address just added; its id becomes the receiving address of the order.
 */
public class app_user_addAddress {
    private String id;

    /**
     * Null when the reply has no id; check before setting it on the order.
     */
    public String getId() {
        return id;
    }
}

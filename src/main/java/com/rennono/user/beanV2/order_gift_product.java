package com.rennono.user.beanV2;

/**
 * One product of a gift package.
 */
public class order_gift_product {
    private String productName;

    /**
     * Null when nothing set the name.
     */
    public String getProductName() {
        return productName;
    }
}

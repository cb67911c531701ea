package com.rennono.user.beanV2;

/**
 * Reply of the product detail request: whether the user has collected the product (1) and how
 * many of the user's vouchers for it are still unused.
 */
public class product_app_detail {
    private int collect;
    private int notuse;

    /**
     * Only 1 means collected. 0 is also the default when nothing set it.
     */
    public int getCollect() {
        return collect;
    }

    public int getNotuse() {
        return notuse;
    }
}

package com.rennono.user.beanV2;

/**
 * Reply of the buy detail request: the product's kind (a GoodsType value), which its payment names.
 */
public class product_app_buy_detail {
    private int type;

    /**
     * The raw GoodsType code, or 0 when nothing set it.
     */
    public int getType() {
        return type;
    }
}

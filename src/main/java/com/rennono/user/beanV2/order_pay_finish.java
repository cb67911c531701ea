package com.rennono.user.beanV2;

/**
 * Result of a finished payment; the standing-book reply uses its title.
 */
public class order_pay_finish {
    private String payTime;
    private int productNum;
    private String mobile;
    private String name;
    /**
     * Hint shown above the bean list; may be empty.
     */
    private String title;

    public String getPayTime() {
        return payTime;
    }

    /**
     * 0 when nothing set it.
     */
    public int getProductNum() {
        return productNum;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    /**
     * Either null or empty means there is no hint above the bean list, so check for both.
     */
    public String getTitle() {
        return title;
    }
}

package com.rennono.user.beanV2;

import java.util.List;

/**
 * Detail of a gift package.
 */
public class gift_app_detail {
    private String price;
    private String agreement;
    private String communityName;
    private List<PayModesBean> payModes;
    private String name;
    /**
     * 1 while the gift can be bought.
     */
    private int canpay;

    public String getPrice() {
        return price;
    }

    public String getAgreement() {
        return agreement;
    }

    public String getCommunityName() {
        return communityName;
    }

    /**
     * Null when nothing set it. An empty list leaves no way to pay.
     */
    public List<PayModesBean> getPayModes() {
        return payModes;
    }

    public String getName() {
        return name;
    }

    /**
     * Only 1 allows buying. Any other value, including the default 0, means the gift cannot be
     * bought.
     */
    public int getCanpay() {
        return canpay;
    }

    /**
     * One way to pay for the gift.
     */
    public static class PayModesBean {
        /**
         * 1, 2 or 3 (see PayWay).
         */
        private int payMode;
        /**
         * The price for this pay mode is text, like the gift's own price.
         */
        private String bookPrice;

        public int getPayMode() {
            return payMode;
        }

        public String getBookPrice() {
            return bookPrice;
        }
    }
}

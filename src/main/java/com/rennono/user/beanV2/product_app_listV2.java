package com.rennono.user.beanV2;

import java.util.ArrayList;
import java.util.List;

/**
 * Products of one category on the home page.
 */
public class product_app_listV2 {
    private String categoryId;
    private String categoryName;
    /**
     * Holds the same ProductBean type as product_app_list, so the same row code can show either.
     */
    private ArrayList<product_app_list.ProductBean> product;
    /**
     * Selects the style of the group (see HomeRecommendProductAdapter).
     */
    private int showMarketPrice;

    public String getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    /**
     * Returns the held list, not a copy. Null when nothing set it.
     */
    public ArrayList<product_app_list.ProductBean> getProduct() {
        return product;
    }

    public int getShowMarketPrice() {
        return showMarketPrice;
    }
}

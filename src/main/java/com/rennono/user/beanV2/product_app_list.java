/*
 * Holds one reply with two lists: ordinary products and recommended entries. Both element types
 * extend the empty ProductBeanParent, so a single list of the parent type can mix them, and a
 * caller tells them apart by their class. Either list getter returns null when that list was never
 * set.
 */
package com.rennono.user.beanV2;

import java.util.ArrayList;

/**
 * Product list.
 */
public class product_app_list {
    private ArrayList<ProductBean> productList;
    private ArrayList<RecommendProductBean> recommendList;

    public ArrayList<ProductBean> getProductList() {
        return productList;
    }

    public ArrayList<RecommendProductBean> getRecommendList() {
        return recommendList;
    }

    /**
     * Common type of the entries of the home product list.
     */
    public static abstract class ProductBeanParent {
    }

    /**
     * One product.
     */
    public static class ProductBean extends ProductBeanParent {
        private String id;
        private String name;
        private String categoryImg;
        /**
         * salePrice and marketPrice are text, not numbers.
         */
        private String salePrice;
        private String homeImg;
        private String marketPrice;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getCategoryImg() {
            return categoryImg;
        }

        public String getSalePrice() {
            return salePrice;
        }

        public String getHomeImg() {
            return homeImg;
        }

        public String getMarketPrice() {
            return marketPrice;
        }
    }

    /**
     * A recommended entry shown by its picture.
     */
    public static class RecommendProductBean extends ProductBeanParent {
        /**
         * Only a picture. Unlike ProductBean, it carries no id or name to open anything by.
         */
        private String homeImg;

        public String getHomeImg() {
            return homeImg;
        }
    }
}

package com.rennono.user.beanV2;

/**
 * One product category.
 */
public class category_app_categoryList {
    private String id;

    public String getId() {
        return id;
    }
}

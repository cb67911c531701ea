/*
 * Pairs a category id with its name; either getter returns null if unset.
 */
package com.rennono.user.beanV2;

/**
 * One product category.
 */
public class category_app_categoryList {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}

package com.rennono.user.beanV2;

/**
 * Reply of the product detail request; nothing of it is read.
 */
public class product_app_detail {
}

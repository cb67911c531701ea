package com.rennono.user.beanV2;

/**
 * Reply of the buy detail request; nothing of it is read.
 */
public class product_app_buy_detail {
}

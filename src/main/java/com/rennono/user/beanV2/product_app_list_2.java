/*
 * Adds nothing to product_app_list.ProductBean; instances behave exactly like it.
 */
package com.rennono.user.beanV2;

public class product_app_list_2 extends product_app_list.ProductBean{
}

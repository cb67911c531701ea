/*
 * Empty class that declares no fields, constructors or methods.
 */
package com.rennono.user.beanV2;

public class product_app_discount {
}

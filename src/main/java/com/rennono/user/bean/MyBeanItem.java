/*
 * Empty class that declares no fields, constructors or methods.
 */
package com.rennono.user.bean;

public class MyBeanItem {
}

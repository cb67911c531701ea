package com.rennono.user.beanV2;

/**
 * Reply of the activity restriction request; nothing of it is read.
 */
public class productActivity_restriction {
}

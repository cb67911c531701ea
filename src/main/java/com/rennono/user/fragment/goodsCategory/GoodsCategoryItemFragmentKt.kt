/*
 * File-private "param1" and "param2" argument keys, compiled into GoodsCategoryItemFragmentKt.
 */
@file:JvmName("GoodsCategoryItemFragmentKt")

package com.rennono.user.fragment.goodsCategory

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

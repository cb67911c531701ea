/*
 * File-private "param1" and "param2" argument keys, compiled into MeFragmentKt.
 */
@file:JvmName("MeFragmentKt")

package com.rennono.user.fragment.main

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

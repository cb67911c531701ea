package com.rennono.user.bean

/**
 * What the QR code of a time-quantum bean holds, written with Gson: the bean's code, the kind of
 * code and where the user is.
 */
data class TimeQuantumBeanQRBean(val code: String, val type: String, val longitude: String, val latitude: String)

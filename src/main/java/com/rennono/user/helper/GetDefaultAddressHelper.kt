/*
 * Callback contract for loading a default receive address: getDefaultAddress and error have empty
 * default bodies, so an implementer must supply only success.
 */
package com.rennono.user.helper

import android.content.Context

import cn.calnelor.baselibrary.okhttp.callBack.OkHttpCallbackManager

import com.rennono.user.beanV2.app_user_listUserReceiveAddr

interface GetDefaultAddressHelper {
    fun getDefaultAddress(context: Context, okHttpCallbackManager: OkHttpCallbackManager) {}

    fun success(data: app_user_listUserReceiveAddr)
    fun error() {}
}

/*
 * Posts one order id to either the delete or the cancel endpoint, chosen by the Type argument, and
 * passes the request with the fragment's context to OkHttpUtil.post, whose result goes to a Base
 * callback.
 */
package com.rennono.user.delegate

import cn.calnelor.baselibrary.BaseFragment
import cn.calnelor.baselibrary.okhttp.OkHttpUtil
import cn.calnelor.baselibrary.okhttp.callBack.ResultCallBack

import com.rennono.user.UrlConst
import com.rennono.user.bean.Base

import okhttp3.FormBody
import okhttp3.Request

class PostOrderManager {

    fun post(baseFragment: BaseFragment, id: String, type: Type, resultCallBack: ResultCallBack<Base>) {
        val formBody = FormBody.Builder()
            .add("id", id)
            .build()
        val requestBuilder = Request.Builder()
        // Each Type needs its own branch here, because a constant without one would reach build()
        // with no URL set, and OkHttp's Request.Builder.build() throws in that case.
        when (type) {
            Type.DELETE -> {
                requestBuilder.url(UrlConst.user_order_delete)
            }
            Type.CANCEL -> {
                requestBuilder.url(UrlConst.user_order_cancel)
            }
        }
        val request = requestBuilder
            .tag(baseFragment)
            .post(formBody)
            .build()
        OkHttpUtil.post(baseFragment.context, request, resultCallBack)
    }

    enum class Type {
        DELETE, CANCEL
    }
}

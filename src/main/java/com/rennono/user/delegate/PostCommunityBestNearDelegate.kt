/*
 * Builds a form POST to UrlConst.community_nearby that carries the caller's lng and lat strings
 * unchanged, then passes it with the context to OkHttpUtil.post so the reply reaches a
 * CommunityNearby callback.
 */
package com.rennono.user.delegate

import android.content.Context

import cn.calnelor.baselibrary.okhttp.OkHttpUtil
import cn.calnelor.baselibrary.okhttp.callBack.OkHttpCallbackManager
import cn.calnelor.baselibrary.okhttp.callBack.ResultCallBack

import com.rennono.user.UrlConst
import com.rennono.user.bean.CommunityNearby

import okhttp3.FormBody
import okhttp3.Request

class PostCommunityBestNearDelegate(private val okHttpCallbackManager: OkHttpCallbackManager) {

    fun post(context: Context, lng: String, lat: String, resultCallBack: ResultCallBack<CommunityNearby>) {
        val formBody = FormBody.Builder()
            .add("lng", lng)
            .add("lat", lat)
            .build()
        val request = Request.Builder()
            .url(UrlConst.community_nearby)
            .tag(okHttpCallbackManager)
            .post(formBody)
            .build()
        OkHttpUtil.post(context, request, resultCallBack)
    }
}

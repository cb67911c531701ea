/*
 * Retrofit interface with one form-encoded POST to rennono-life-user. Each map entry is sent as
 * one form field, and the reply arrives as an Observable of BaseV4.
 */
package com.rennono.user.service

import cn.calnelor.baselibrary.beanV2.BaseV4
import io.reactivex.Observable
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface SimpleService {
    @FormUrlEncoded
    @POST("rennono-life-user")
    fun simple(@FieldMap queryMap: Map<String, String>): Observable<BaseV4<Any>>
}

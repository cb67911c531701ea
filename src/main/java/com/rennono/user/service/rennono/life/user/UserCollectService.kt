/*
 * Declares Retrofit POST calls for the user's collections. switchCollect chooses its endpoint
 * through a default @Url value built from isCollection, cancel when true and save otherwise. It
 * also sends that flag as form field s.
 */
package com.rennono.user.service.rennono.life.user

import cn.calnelor.baselibrary.beanV2.BaseV4

import com.rennono.user.beanV2.userCollect_list

import io.reactivex.Observable

import java.util.ArrayList

import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Url

/**
 * 文件描述:收藏服务
 */

interface UserCollectService {
    /**
     * Posts the map as form fields and expects a list of userCollect_list items.
     */
    @POST("rennono-life-user/userCollect/list")
    @FormUrlEncoded
    fun userCollect_list(@FieldMap map: Map<String, String>): Observable<BaseV4<ArrayList<userCollect_list/*userCollect列表*/>>>

    /**已收藏时取消收藏，否则收藏*/
    @FormUrlEncoded
    @POST
    fun switchCollect(
            @Field("s") isCollection: Boolean,
            @FieldMap fields: Map<String, String>,
            @Url path: String = "rennono-life-user" + if (isCollection) "/userCollect/cancel" else "/userCollect/save"): Observable<BaseV4<Any>>


    /**直接请求服务根路径*/
    @POST("rennono-life-user")
    @FormUrlEncoded
    fun simple(@FieldMap map: Map<String, String>): Observable<BaseV4<Any>>
}

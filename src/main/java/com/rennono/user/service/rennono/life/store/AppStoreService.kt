package com.rennono.user.service.rennono.life.store

import cn.calnelor.baselibrary.beanV2.BaseV4

import com.rennono.user.beanV2.storeProduct_comment
import com.rennono.user.beanV2.storeProduct_storeList
import com.rennono.user.beanV2.store_app_detail
import com.google.gson.JsonObject

import io.reactivex.Observable

import java.util.ArrayList

import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Store-service calls share this interface, but serviceRefreshCode posts under the
 * rennono-life-user prefix. All paths are relative and resolve against the Retrofit base URL.
 * serviceRefreshCode sends only the single form field id.
 */
interface AppStoreService {
    /**获取商品评论列表*/
    @POST("rennono-life-store/storeProduct/comment")
    @FormUrlEncoded
    fun storeProduct_comment(@FieldMap map: Map<String, String>): Observable<BaseV4<storeProduct_comment>>

    /**获取可出售此商品的门店列表*/
    @POST("rennono-life-store/storeProduct/storeList")
    @FormUrlEncoded
    fun storeProduct_storeList(@FieldMap map: Map<String, String>): Observable<BaseV4<ArrayList<storeProduct_storeList>>>

    /**C端根据门店Id获取门店详情*/
    @POST("rennono-life-store/store/app/detail")
    @FormUrlEncoded
    fun store_app_detail(@FieldMap map: Map<String, String>): Observable<BaseV4<store_app_detail>>

    /**直接请求服务根路径*/
    @POST("rennono-life-store")
    @FormUrlEncoded
    fun simple(@FieldMap map: Map<String, String>): Observable<BaseV4<Any>>

    /**刷新用户taskCode*/
    @POST("rennono-life-user/app/user/serviceRefreshCode")
    @FormUrlEncoded
    fun serviceRefreshCode(@Field("id") id: String): Observable<BaseV4<JsonObject>>
}

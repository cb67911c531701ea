/*
 * Declares Retrofit POST calls to endpoints under the rennono-life-user prefix. Each call returns
 * an RxJava Observable whose item is the BaseV4 wrapper around the typed payload. The paths have
 * no leading slash, so they resolve relative to the Retrofit base URL. Most methods are
 * @FormUrlEncoded and send their arguments as form fields. receiverAddress_default and
 * sysCommunity_nearby_city take no arguments and so carry no @FormUrlEncoded, because Retrofit
 * rejects a form-encoded method that has no @Field or @FieldMap parameter. simpl2e repeats
 * idList[] once for each list element. userProduct_refund repeats imgs once per array element and
 * leaves it out when the array is null. userProduct_confirm, userProduct_delete and
 * userProduct_entity_detail send their String only as the single field id, even though the
 * parameter is named map.
 */
package com.rennono.user.service.rennono.life.user

import cn.calnelor.baselibrary.beanV2.BasePage
import cn.calnelor.baselibrary.beanV2.BaseV4

import com.rennono.user.beanV2.app_user_doudoudetail
import com.rennono.user.beanV2.bean.app_user_list
import com.rennono.user.beanV2.bean.app_user_refreshCode
import com.rennono.user.beanV2.bean.app_user_useRecordDetail
import com.rennono.user.beanV2.receiverAddress_default
import com.rennono.user.beanV2.sysCommunity_nearby
import com.rennono.user.beanV2.sysCommunity_nearby_city
import com.rennono.user.beanV2.userProduct_entity_detail
import com.rennono.user.beanV2.userProduct_entity_list

import io.reactivex.Observable

import java.util.ArrayList

import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * 文件描述:user_life
 */

interface AppUserService {
    /**直接请求服务根路径*/
    @POST("rennono-life-user")
    @FormUrlEncoded
    fun simple(@FieldMap map: Map<String, String>): Observable<BaseV4<Any>>

    /**
     * 查询抖抖列表
     * */
    @FormUrlEncoded
    @POST("rennono-life-user/app/user/doudouList")
    fun app_user_list(@FieldMap map: Map<String, String>): Observable<BaseV4<BasePage<app_user_list>>>

    /**
     * 是否扫码过
     * */
    @FormUrlEncoded
    @POST("rennono-life-user/app/user/hasscan")
    fun app_user_hasscan(@FieldMap map: Map<String, String>): Observable<BaseV4<Int>>

    /**
     * 抖抖刷新服务端taskCode
     * */
    @FormUrlEncoded
    @POST("rennono-life-user/app/user/refreshCode")
    fun app_user_refreshCode(@FieldMap map: Map<String, String>): Observable<BaseV4<app_user_refreshCode>>

    /**
     * 以 idList[] 字段提交Id列表到服务根路径
     * */
    @FormUrlEncoded
    @POST("rennono-life-user")
    fun simpl2e(
            @Field("idList[]") map: List<String>
    ): Observable<BaseV4<Any>>

    /**
     * 获取使用记录详情
     * */
    @FormUrlEncoded
    @POST("rennono-life-user/app/user/useRecordDetail")
    fun app_user_useRecordDetail(@FieldMap map: Map<String, String>): Observable<BaseV4<ArrayList<app_user_useRecordDetail>>>


    /**
     * Posts every map entry as a form field to doudoudetail and reads the BaseV4 payload as one
     * app_user_doudoudetail. An empty map is still accepted and sends an empty form body.
     */
    @FormUrlEncoded
    @POST("rennono-life-user/app/user/doudoudetail")
    fun app_user_doudoudetail(@FieldMap map: Map<String, String>): Observable<BaseV4<app_user_doudoudetail>>


    /**
     * 获取用户默认收货地址
     * */
    @POST("rennono-life-user/receiverAddress/default")
    fun receiverAddress_default(): Observable<BaseV4<receiverAddress_default>>

    /**确认用户礼包*/
    @POST("rennono-life-user/userProduct/confirm")
    @FormUrlEncoded
    fun userProduct_confirm(@Field("id") map: String): Observable<BaseV4<Any>>

    /**用户礼包退款*/
    @POST("rennono-life-user/userProduct/refund")
    @FormUrlEncoded
    fun userProduct_refund(@FieldMap map: Map<String, String>, @Field("imgs") imags: Array<String>?): Observable<BaseV4<Any>>

    /**删除用户礼包*/
    @POST("rennono-life-user/userProduct/delete")
    @FormUrlEncoded
    fun userProduct_delete(@Field("id") map: String): Observable<BaseV4<Any>>

    /**获取用户所有的实体礼包*/
    @POST("rennono-life-user/userProduct/entity/list")
    @FormUrlEncoded
    fun userProduct_entity_list(@FieldMap map: Map<String, String>): Observable<BaseV4<ArrayList<userProduct_entity_list>>>

    /**获取用户礼包明细信息*/
    @POST("rennono-life-user/userProduct/entity/detail")
    @FormUrlEncoded
    fun userProduct_entity_detail(@Field("id") map: String): Observable<BaseV4<userProduct_entity_detail>>


    /**
     * 提交对产品的评论
     * */
    @FormUrlEncoded
    @POST("rennono-life-user/userComment/storeProductScore")
    fun userComment_storeProductScore(@FieldMap map: Map<String, String>): Observable<BaseV4<Any>>

    /**附近小区列表分页*/
    @POST("rennono-life-user/sysCommunity/nearby/list")
    @FormUrlEncoded
    fun sysCommunity_nearby_list(@FieldMap map: Map<String, String/*页数/页码*/>): Observable<BaseV4<ArrayList<sysCommunity_nearby>>>

    /**附近小区*/
    @POST("rennono-life-user/sysCommunity/nearby")
    @FormUrlEncoded
    fun sysCommunity_nearby(@FieldMap map: Map<String, String>): Observable<BaseV4<sysCommunity_nearby>>
    /**获取城市列表*/
    @POST("rennono-life-user/sysCommunity/nearby/city")
    fun sysCommunity_nearby_city(): Observable<BaseV4<sysCommunity_nearby_city>>
}

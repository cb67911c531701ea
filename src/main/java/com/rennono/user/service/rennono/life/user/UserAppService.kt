package com.rennono.user.service.rennono.life.user

import cn.calnelor.baselibrary.bean.HomeTopNotice
import cn.calnelor.baselibrary.beanV2.BaseV4

import com.rennono.user.beanV2.StartupPage
import com.rennono.user.beanV2.app_user_addAddress
import com.rennono.user.beanV2.app_user_detail
import com.rennono.user.beanV2.app_user_listUserReceiveAddr
import com.rennono.user.beanV2.app_user_userCommunity
import com.rennono.user.beanV2.app_user_userDetailApp

import io.reactivex.Observable

import java.util.ArrayList

import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * 文件描述: userPlus 小区 地址
 */

interface UserAppService {
    /**C端修改用户个人信息*/
    @POST("rennono-life-user/app/user/update")
    @FormUrlEncoded
    fun app_user_update(@FieldMap map: Map<String, String>): Observable<BaseV4<Any>>
    /**获取当前用户信息*/
    @POST("rennono-life-user/app/user/detail")
    fun app_user_detail(): Observable<BaseV4<app_user_detail>>
    /**当前用户概述*/
    @POST("rennono-life-user/app/user/userDetailApp")
    fun app_user_userDetailApp(): Observable<BaseV4<app_user_userDetailApp/*当前用户详细信息*/>>
    /**当前用户小区列表*/
    @POST("rennono-life-user/app/user/userCommunity")
    fun app_user_userCommunity(): Observable<BaseV4<ArrayList<app_user_userCommunity/*当前用户小区列表*/>>>
    /**添加小区*/
    @POST("rennono-life-user/app/user/addCommunity")
    @FormUrlEncoded
    fun app_user_addCommunity(@FieldMap map: Map<String, String>): Observable<BaseV4<Any>/*返回参数不明*/>
    /**更新小区*/
    @POST("rennono-life-user/app/user/updateCommunity")
    @FormUrlEncoded
    fun app_user_updateCommunity(@FieldMap map: Map<String, String>): Observable<BaseV4<Any>/*返回参数不明*/>
    /**设置默认小区*/
    @POST("rennono-life-user/app/user/setDefaultCommunity")
    @FormUrlEncoded
    fun app_user_setDefaultCommunity(@FieldMap map: Map<String, String>): Observable<BaseV4<Any>/*返回参数不明*/>
    /**删除小区*/
    @POST("rennono-life-user/app/user/deleteCommunity")
    @FormUrlEncoded
    fun app_user_deleteCommunity(@FieldMap map: Map<String, String>): Observable<BaseV4<Any>/*返回参数不明*/>
    /**C端获取用户收货地址列表*/
    @POST("rennono-life-user/app/user/listUserReceiveAddr")
    fun app_user_listUserReceiveAddr(): Observable<BaseV4<ArrayList<app_user_listUserReceiveAddr/*获取收货地址列表*/>>>
    /**C端根据地址Id删除用户收货地址*/
    @POST("rennono-life-user/app/user/deleteAddress")
    @FormUrlEncoded
    fun app_user_deleteAddress(@FieldMap map: Map<String, String>/*删除收货地址Id*/): Observable<BaseV4<Any>/*返回参数不明*/>
    /**C端添加用户收货地址*/
    @POST("rennono-life-user/app/user/addAddress")
    @FormUrlEncoded
    fun app_user_addAddress(@FieldMap map: Map<String, String>): Observable<BaseV4<app_user_addAddress/*添加收货地址返回参数*/>>
    /**C端根据Id更新用户收货地址*/
    @POST("rennono-life-user/app/user/updateAddress")
    @FormUrlEncoded
    fun app_user_updateAddress(@FieldMap map: Map<String, String>/*update收货地址Id*/): Observable<BaseV4<Any>/*返回参数不明*/>
    /**C端添加用户反馈意见*/
    @POST("rennono-life-user/app/user/addUserFeedback")
    @FormUrlEncoded
    fun app_user_addUserFeedback(@FieldMap map: Map<String, String>/*反馈内容参数*/): Observable<BaseV4<Any>/*返回参数不明*/>
    /**小贴士*/
    @POST("rennono-life-message/messagePlatform/getHomeMessage")
    fun app_user_home_notice(): Observable<BaseV4<List<HomeTopNotice>>>

    /**左边栏消息*/
    @POST("rennono-life-message/messagePlatform/getUserUnreadCount")
    fun app_user_me_message(): Observable<BaseV4<Int>>
    /**启动页*/
    @POST("rennono-life-product/banner/one")
    @FormUrlEncoded
    fun startupPage(@FieldMap map: Map<String, String>/*版本号*/): Observable<BaseV4<StartupPage/*启动页*/>>
    /**用户修改手机号码*/
    @POST("rennono-life-user/app/user/mobile/update")
    @FormUrlEncoded
    fun app_user_mobile_update(@FieldMap map: Map<String, String>/*电话号码/验证码*/): Observable<BaseV4<Any>>
    /**用户列表*/
    @POST("rennono-life-user/app/user/list")
    @FormUrlEncoded
    fun app_user_list(@FieldMap map: Map<String, String>): Observable<BaseV4<Any>>
    /**直接请求服务根路径*/
    @POST("rennono-life-user")
    @FormUrlEncoded
    fun simple(@FieldMap map: Map<String, String>): Observable<BaseV4<Any>>
}

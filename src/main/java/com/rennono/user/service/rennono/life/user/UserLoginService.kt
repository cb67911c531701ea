package com.rennono.user.service.rennono.life.user

import cn.calnelor.baselibrary.beanV2.BaseV4

import com.rennono.user.beanV2.login_mobileLogin
import com.rennono.user.beanV2.login_wxlogin
import com.rennono.user.beanV2.login_wxlogin_bindmobile

import io.reactivex.Observable

import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * 文件描述:使用注册登录服务
 */
interface UserLoginService {
    /**发送验证码*/
    @POST("rennono-life-user/login/sms/sendSms")
    @FormUrlEncoded
    fun login_sms_sendSms(@FieldMap map: Map<String, String>): Observable<BaseV4<Any>>

    /**发送登录验证码**/
    @POST("rennono-life-user/login/loginSend")
    @FormUrlEncoded
    fun login_mobileLogin(@FieldMap map: Map<String, String>): Observable<BaseV4<login_mobileLogin>>

    /**登录**/
    @POST("rennono-life-user/login/wxlogin")
    @FormUrlEncoded
    fun login_wxlogin(@FieldMap map: Map<String, String>): Observable<BaseV4<login_wxlogin>>

    /**微信登录绑定手机号**/
    @POST("rennono-life-user/login/wxlogin/bindmobile")
    @FormUrlEncoded
    fun login_wxlogin_bindmobile(@FieldMap map: Map<String, String>): Observable<BaseV4<login_wxlogin_bindmobile>>

    /**注册**/
    @POST("rennono-life-user/login/register")
    @FormUrlEncoded
    fun login_register(@FieldMap map: Map<String, String>): Observable<BaseV4<String/*账号*/>>

    /**忘记密码**/
    @POST("rennono-life-user/login/forgetPwd")
    @FormUrlEncoded
    fun login_forgetPwd(@FieldMap map: Map<String, String>): Observable<BaseV4<Any>>

    /**修改密码**/
    @POST("rennono-life-user/login/updatePwd")
    @FormUrlEncoded
    fun login_updatePwd(@FieldMap map: Map<String, String>): Observable<BaseV4<Any>>
    /**直接请求服务根路径*/
    @POST("rennono-life-user/")
    @FormUrlEncoded
    fun simple(@FieldMap map: Map<String, String>): Observable<BaseV4<Any>>
}

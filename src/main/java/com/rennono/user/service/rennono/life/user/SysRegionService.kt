package com.rennono.user.service.rennono.life.user

import cn.calnelor.baselibrary.beanV2.BaseV4

import com.rennono.user.beanV2.sysRegion_listByType

import io.reactivex.Observable

import java.util.ArrayList

import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * 文件描述:地区服务
 */

interface SysRegionService {
    /**按类型获取地区列表*/
    @POST("rennono-life-user/sysRegion/listByType")
    @FormUrlEncoded
    fun sysRegion_listByType(@FieldMap map: Map<String, String>): Observable<BaseV4<ArrayList<sysRegion_listByType>>>

    /**直接请求服务根路径*/
    @POST("rennono-life-user")
    @FormUrlEncoded
    fun simple(@FieldMap map: Map<String, String>): Observable<BaseV4<Any>>
}

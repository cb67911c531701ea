/*
 * Retrofit declarations for user product parking requests under the rennono-life-user path. Each
 * method posts form-encoded fields and returns an RxJava Observable of a BaseV4 wrapper, so no
 * request is sent until a caller subscribes.
 */
package com.rennono.user.service.rennono.life.user

import cn.calnelor.baselibrary.beanV2.BaseV4
import com.rennono.user.beanV2.bean.userProductParking_parkingDetail
import com.rennono.user.beanV2.bean.userProductParking_submit
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Url

/**
 * useParking builds its URL from isEdit: false targets useParking and true targets updateParking.
 * isEdit is also sent as a form field, alongside the entries of paramsMap.
 */
interface UserProductParkingService {

    /**
     * 提交停车证
     *
     * @param userProductId 用户商品id
     */
    @POST("rennono-life-user/userProductParking/submit")
    @FormUrlEncoded
    fun userProductParking_submit(@Field("userProductId") userProductId: String?): Observable<BaseV4<userProductParking_submit>>

    /**
     * 停车详情
     *
     * @param parkingId 停车id
     */
    @POST("rennono-life-user/userProductParking/parkingDetail")
    @FormUrlEncoded
    fun userProductParking_parkingDetail(@Field("parkingId") parkingId: String?): Observable<BaseV4<userProductParking_parkingDetail>>

    /**
     * 停车场使用
     *
     * @param paramsMap 见UserProductService的simple方法
     * @param isEdit 是否编辑
     */
    @POST
    @FormUrlEncoded
    fun userProductParking_useParking(@FieldMap paramsMap: MutableMap<String, String>, @Field("isEdit") isEdit: Boolean = false, @Url url: String = "rennono-life-user" + if (!isEdit) "/userProductParking/useParking" else "/userProductParking/updateParking"): Observable<BaseV4<Any>>

    /**
     * Generic fallback that posts any fields straight to the bare rennono-life-user path.
     */
    @POST("rennono-life-user")
    @FormUrlEncoded
    fun simple(@FieldMap paramsMap: MutableMap<String, String>): Observable<BaseV4<Any>>
}

package com.rennono.user.service.rennono.life.activity

import cn.calnelor.baselibrary.beanV2.BaseV4
import com.rennono.user.beanV2.productActivity_restriction
import io.reactivex.Observable
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Endpoints under rennono-life-activity. The restriction query sends no fields, so it is not
 * form-encoded.
 */
interface ProductActivityService {

    /**
     * Generic call to the service root. The caller supplies every field and reads an untyped body.
     */
    @FormUrlEncoded
    @POST("rennono-life-activity")
    fun simple(@FieldMap queryMap: Map<String, String>): Observable<BaseV4<Any?>>

    /**
     * 查询红包信息 响应
     *
     * @return     Observable<BaseV4<productActivity_restriction>> 响应数据
     */
    @POST("rennono-life-activity/productActivity/restriction")
    fun productActivity_restriction(): Observable<BaseV4<productActivity_restriction>>
}

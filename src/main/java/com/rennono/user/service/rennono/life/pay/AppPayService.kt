package com.rennono.user.service.rennono.life.pay

import cn.calnelor.baselibrary.beanV2.BaseV4
import com.rennono.user.bean.payment_alipay_prepay
import com.rennono.user.beanV2.payment_wxpay_prepay
import io.reactivex.Observable
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Payment endpoints under rennono-life-pay. Each call is a form-encoded POST built from a
 * caller-supplied map. The Alipay and WeChat prepay calls return their own response types, which
 * the caller passes on to start the matching payment. Offline product pay returns no typed data,
 * so only the status matters.
 */
interface AppPayService {

    /**
     * Generic call to the service root. The response data may be null.
     */
    @FormUrlEncoded
    @POST("rennono-life-pay")
    fun simple(@FieldMap queryMap: Map<String, String>): Observable<BaseV4<Any?>>

    /**
     * 支付宝订单支付 响应
     *
     * @return     Observable<BaseV4<payment_alipay_prepay>> 响应数据
     */

    @FormUrlEncoded
    @POST("rennono-life-pay/payment/alipay/prepay")
    fun payment_alipay_prepay(@FieldMap queryMap: Map<String, String>): Observable<BaseV4<payment_alipay_prepay>>

    /**
     * 微信订单支付 响应
     *
     * @return     Observable<BaseV4<payment_wxpay_prepay>> 响应数据
     */

    @FormUrlEncoded
    @POST("rennono-life-pay/payment/wxpay/prepay")
    fun payment_wxpay_prepay(@FieldMap queryMap: Map<String, String>): Observable<BaseV4<payment_wxpay_prepay>>

    /**
     * 线下商品支付 响应
     *
     * @return     Observable<BaseV4<Any>> 响应数据
     */

    @FormUrlEncoded
    @POST("rennono-life-pay/offline/product/pay")
    fun offline_product_pay(@FieldMap queryMap: Map<String, String>): Observable<BaseV4<Any>>
}

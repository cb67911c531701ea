package com.rennono.user.service.rennono.life.order

import cn.calnelor.baselibrary.beanV2.BaseV4
import com.rennono.user.beanV2.exchange_record_use
import com.rennono.user.beanV2.order_gift_detail
import com.rennono.user.beanV2.order_gift_list
import com.rennono.user.beanV2.order_gift_product
import com.rennono.user.beanV2.order_pay_finish
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Order endpoints under rennono-life-order. Most calls are form-encoded POSTs with a
 * caller-built map, and each entry becomes one form field, so key names must match what the server
 * expects. The pay-finish query sends only orderCode as a single field. The standingBook call has
 * no fields and is not form-encoded, and it reuses the order_pay_finish response type. The list
 * calls are paged, so the paging parameters travel in the same map as the other fields. Calls
 * whose response is typed Any carry no usable body, so callers should only check the result
 * status.
 */
interface AppOrderService {

    /**
     * Generic call to the service root. The response data may be null, which is why it is typed
     * Any?.
     */
    @FormUrlEncoded
    @POST("rennono-life-order")
    fun simple(@FieldMap queryMap: Map<String, String>): Observable<BaseV4<Any?>>

    /**
     * 兑换记录填写门店信息，调取核销小程序二维码 响应
     *
     * @return     Observable<BaseV4<exchange_record_use>> 响应数据
     */

    @FormUrlEncoded
    @POST("rennono-life-order/exchange/record/use")
    fun exchange_record_use(@FieldMap queryMap: Map<String, String>): Observable<BaseV4<exchange_record_use>>

    /**
     * 订单审核
     *
     * @return     Observable<BaseV4<Any>> 响应数据
     */

    @FormUrlEncoded
    @POST("rennono-life-order/order/audit")
    fun order_audit(@FieldMap queryMap: Map<String, String>): Observable<BaseV4<Any>>

    /**
     * 取消订单
     *
     * @return     Observable<BaseV4<Any>> 响应数据
     */

    @FormUrlEncoded
    @POST("rennono-life-order/order/cancel")
    fun order_cancel(@FieldMap queryMap: Map<String, String>): Observable<BaseV4<Any>>

    /**
     * 根据id删除已取消，待核销，已核销订单 响应
     *
     * @return     Observable<BaseV4<Any>> 响应数据
     */

    @FormUrlEncoded
    @POST("rennono-life-order/order/delete")
    fun order_delete(@FieldMap queryMap: Map<String, String>): Observable<BaseV4<Any>>

    /**
     * 订单填写更多内容提交
     *
     * @return     Observable<BaseV4<Any>> 响应数据
     */

    @FormUrlEncoded
    @POST("rennono-life-order/order/infomation/submit")
    fun order_infomation_submit(@FieldMap queryMap: Map<String, String>): Observable<BaseV4<Any>>

    /**
     * 根据订单编号查询赠品订单信息
     *
     * @return     Observable<BaseV4<order_gift_detail>> 响应数据
     */

    @FormUrlEncoded
    @POST("rennono-life-order/order/gift/detail")
    fun order_gift_detail(@FieldMap queryMap: Map<String, String>): Observable<BaseV4<order_gift_detail>>

    /**
     * 根据赠品id分页查询赠品订单信息 响应
     *
     * @return     Observable<BaseV4<ArrayList<order_gift_list>>> 响应数据
     */

    @FormUrlEncoded
    @POST("rennono-life-order/order/gift/list")
    fun order_gift_list(@FieldMap queryMap: Map<String, String>): Observable<BaseV4<ArrayList<order_gift_list>>>

    /**
     * 根据赠品id分页查询补充信息 响应
     *
     * @return     Observable<BaseV4<ArrayList<order_gift_product>>> 响应数据
     */

    @FormUrlEncoded
    @POST("rennono-life-order/order/gift/product")
    fun order_gift_product(@FieldMap queryMap: Map<String, String>): Observable<BaseV4<ArrayList<order_gift_product>>>

    /**
     * 查询支付完成的商品详细信息 响应
     *
     * @param    orderCode 订单编号
     * @return     Observable<BaseV4<order_pay_finish>> 响应数据
     */

    @FormUrlEncoded
    @POST("rennono-life-order/order/pay/finish")
    fun order_pay_finish(@Field("orderCode") orderCode: String): Observable<BaseV4<order_pay_finish>>

    /**
     * @return     Observable<BaseV4<order_pay_finish>> 响应数据
     */

    @POST("rennono-life-order/app/standingBook/appTitle")
    fun standingBook(): Observable<BaseV4<order_pay_finish>>
}

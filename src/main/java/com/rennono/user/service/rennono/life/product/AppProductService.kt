package com.rennono.user.service.rennono.life.product

import cn.calnelor.baselibrary.beanV2.BaseV4

import com.rennono.user.beanV2.banner_list
import com.rennono.user.beanV2.category_app_categoryList
import com.rennono.user.beanV2.gift_app_detail
import com.rennono.user.beanV2.product_app_buy_detail
import com.rennono.user.beanV2.product_app_calculate
import com.rennono.user.beanV2.product_app_detail
import com.rennono.user.beanV2.product_app_discount
import com.rennono.user.beanV2.product_app_list
import com.rennono.user.beanV2.product_app_listV2

import io.reactivex.Observable

import java.util.ArrayList

import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * 类描述:c端商品接口服务
 */

interface AppProductService {

    /**获取指定城市商品*/
    @POST("rennono-life-product/product/app/list")
    @FormUrlEncoded
    fun product_app_list(@Field("cityId") cityId: String):Observable<BaseV4<ArrayList<product_app_listV2>>>

    /**商品列表*/
    @POST("rennono-life-product/product/app/list")
    @FormUrlEncoded
    fun product_app_list(@FieldMap map: Map<String, String>):Observable<BaseV4<product_app_list>>

    /**
     * 获取商品分类列表
     * */
    @POST("rennono-life-product/category/app/categoryList")
    @FormUrlEncoded
    fun category_app_categoryList(@FieldMap map: Map<String, String>):Observable<BaseV4<ArrayList<category_app_categoryList>>>


    /**
     * 获取轮播图/banner列表
     * */
    @POST("rennono-life-product/banner/list")
    @FormUrlEncoded
    fun banner_list(@FieldMap map: Map<String, String>):Observable<BaseV4<ArrayList<banner_list>>>

    /**
     * 商品分页列表
     * 请求的商品分类Id
     * */
    @POST("rennono-life-product/product/app/list/{categoryId}")
    @FormUrlEncoded
    fun product_app_list_2(@Path("categoryId") categoryId:String?,
                         @FieldMap map: Map<String, String>):Observable<BaseV4<ArrayList<product_app_list.ProductBean>>>

    /**
     * 获取商品详情接口
     * */
    @POST("rennono-life-product/product/app/detail")
    @FormUrlEncoded
    fun product_app_detail(@FieldMap map: Map<String, String>):Observable<BaseV4<product_app_detail>>


    /**
     * 获取商品购买信息
     * */
    @POST("rennono-life-product/product/app/buy/detail")
    @FormUrlEncoded
    fun product_app_buy_detail(@FieldMap map: Map<String, String>):Observable<BaseV4<product_app_buy_detail>>
    /**
     * 计算用户需要支付的价格
     * */
    @POST("rennono-life-product/product/app/calculate")
    @FormUrlEncoded
    fun product_app_calculate(@FieldMap map: Map<String, String>):Observable<BaseV4<product_app_calculate>>

    /**
     * 获取全场活动
     * */
    @POST("rennono-life-product/product/app/discount")
    @FormUrlEncoded
    fun product_app_discount(@FieldMap map: Map<String, String>):Observable<BaseV4<product_app_discount>>


    /**礼包商品详情*/
    @POST("rennono-life-product/gift/app/detail")
    @FormUrlEncoded
    fun gift_app_detail(@FieldMap map: Map<String, String>):Observable<BaseV4<gift_app_detail>>
    /**直接请求服务根路径*/
    @POST("rennono-life-product")
    @FormUrlEncoded
    fun simple(@FieldMap map: Map<String, String>):Observable<BaseV4<Any>>
}

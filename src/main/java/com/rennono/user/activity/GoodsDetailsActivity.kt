/*
 * Shows a product's web page with a bottom bar. start puts the page url, which carries the product
 * id as a query parameter, the title and the id into the intent. onCreate and refresh both call
 * post, which loads the product detail. When the answer code is success, post passes the id, the
 * title, the collected flag and notuse to GoodsDetailsBottomViewHelper. setContentView is
 * overridden so that this screen always uses its own layout.
 */
package com.rennono.user.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle

import cn.calnelor.baselibrary.BaseConst
import com.rennono.user.AppBaseWebViewActivity
import cn.calnelor.baselibrary.Code
import cn.calnelor.baselibrary.beanV2.BaseV4
import cn.calnelor.basemodule.CustomDisposableObserver

import com.rennono.user.AppConst
import com.rennono.user.R
import com.rennono.user.beanV2.product_app_detail
import com.rennono.user.helper.GoodsDetailsBottomViewHelper
import com.rennono.user.service.rennono.life.product.AppProductService

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 商品详情: the product's H5 page ("url" extra) under a title ("title" extra), with the bottom bar
 * (collect, customer service, buy) set up once the product ("id" extra) is loaded.
 */
class GoodsDetailsActivity : AppBaseWebViewActivity() {

    companion object {
        fun start(context: Context, productId: String?, productName: String?) {
            context.startActivity(Intent(context, GoodsDetailsActivity::class.java).apply {
                // The product id is appended to the page address as the "id" query parameter.
                putExtra("url", AppConst.PRODUCT_HTML + "?id=" + productId)
                putExtra("title", productName)
                putExtra("id", productId)
            })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs after super.onCreate, so the layout and the views the helper needs already exist.
        post()
    }

    override fun refresh() {
        super.refresh()
        post()
    }

    /**
     * Always uses its own layout: the web page above the bottom bar.
     */
    override fun setContentView(layoutResID: Int) =
            super.setContentView(R.layout.activity_goods_details)

    private fun post() {
        // Read again on each call, so refresh reloads the same product.
        val id = intent.getStringExtra("id")
        val observer = object : CustomDisposableObserver<BaseV4<product_app_detail>>() {
            override fun onNext(t: BaseV4<product_app_detail>) {
                super.onNext(t)
                // Any other code leaves the bottom bar as it is and shows no error.
                if (t.code == Code.SUCCESS.code) {
                    val data = t.data
                    // A collect value of 1 means already collected; missing data gives false and
                    // 0.
                    GoodsDetailsBottomViewHelper.assist(this@GoodsDetailsActivity, id, id,
                            intent.getStringExtra("title") ?: "",
                            data?.collect == 1, data?.notuse ?: 0)
                }
            }
        }
        // Added before subscribing, because subscribe with an Observer returns nothing.
        compositeDisposable.add(observer)
        BaseConst.RETROFIT.create(AppProductService::class.java)
                .product_app_detail(mapOf("productId" to (id ?: "")))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer)
    }
}

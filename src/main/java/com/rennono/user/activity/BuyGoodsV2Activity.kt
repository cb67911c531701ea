/*
 * The order confirmation screen. onCreate starts two requests side by side: the default address
 * and the product detail. A successful detail gives the goods type and then asks the server for
 * the amount. Only a successful amount enables submit. An address picked in AddressManagerActivity
 * replaces the default one. pay needs an address, passes the product, amount, type and address to
 * PayOrderV2Activity, and ends with RESULT_OK.
 */
package com.rennono.user.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.TextView

import cn.calnelor.baselibrary.BaseConst
import cn.calnelor.baselibrary.Code
import cn.calnelor.baselibrary.ToolbarManager
import cn.calnelor.baselibrary.beanV2.BaseV4
import cn.calnelor.basemodule.CustomDisposableObserver

import com.rennono.user.AppBaseActivity
import com.rennono.user.R
import com.rennono.user.beanV2.app_user_listUserReceiveAddr
import com.rennono.user.beanV2.product_app_buy_detail
import com.rennono.user.beanV2.product_app_calculate
import com.rennono.user.beanV2.receiverAddress_default
import com.rennono.user.service.rennono.life.product.AppProductService
import com.rennono.user.service.rennono.life.user.AppUserService

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 确认订单: one piece of the product ("ID_KEY", named by "TITLE_KEY") of its kind, with the user's
 * default address (or one picked from the list) and the amount the server calculates; "submit" goes
 * on to payment and closes this screen with RESULT_OK.
 */
class BuyGoodsV2Activity : AppBaseActivity() {

    companion object {
        /**
         * Tells the address picker's result apart from other results in onActivityResult.
         */
        private const val REQUEST_CODE_ADDRESS = 1000
    }

    /**
     * Set by the default address or by a picked one. pay refuses to continue while it is null.
     */
    private var receiveId: String? = null
    /**
     * The order amount text from the calculate request, passed unchanged to payment.
     */
    private var price: String? = null
    private var goodsType: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_buy_goods_v2)
        ToolbarManager.get().into(this).title(R.string.confirm_order)
        findViewById<TextView>(R.id.goodsNameTV).text = intent.getStringExtra("TITLE_KEY")
        findViewById<Button>(R.id.submitB).apply {
            // Stays disabled until postCalculate succeeds, so pay cannot run without a goods type
            // and an amount.
            isEnabled = false
            setOnClickListener { pay() }
        }
        findViewById<TextView>(R.id.addressTV).setOnClickListener {
            // The "select" type asks the address list to return the chosen address.
            startActivityForResult(Intent(this, AddressManagerActivity::class.java).putExtra("type", "select"), REQUEST_CODE_ADDRESS)
        }
        postAddress()
        postBuyDetail()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick or a result without data leaves the current address in place.
        if (requestCode == REQUEST_CODE_ADDRESS && resultCode == Activity.RESULT_OK && data != null) {
            // Expects the picked address under "data" as an app_user_listUserReceiveAddr.
            val address = data.getSerializableExtra("data") as app_user_listUserReceiveAddr
            receiveId = address.id
            findViewById<TextView>(R.id.receiverTV).text = "${address.receiverName} ${address.receiverMobile}"
            findViewById<TextView>(R.id.addressTV).text = address.receiverAddress
        }
    }

    private fun postAddress() {
        val observer = object : CustomDisposableObserver<BaseV4<receiverAddress_default>>() {
            override fun onNext(t: BaseV4<receiverAddress_default>) {
                // The base onNext shows the message of a non-success answer and checks the login.
                // This override then only fills the fields on success with data.
                super.onNext(t)
                val address = t.data
                if (t.code == Code.SUCCESS.code && address != null) {
                    receiveId = address.id
                    findViewById<TextView>(R.id.receiverTV).text = "${address.contactUser} ${address.contactMobile}"
                    findViewById<TextView>(R.id.addressTV).text = address.address
                }
            }
        }
        // Added to compositeDisposable before subscribing, together with the screen's other
        // requests.
        compositeDisposable.add(observer)
        BaseConst.RETROFIT.create(AppUserService::class.java).receiverAddress_default()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer)
    }

    /** The product's kind (GoodsType), which the payment names as its type; then the amount. */
    private fun postBuyDetail() {
        val observer = object : CustomDisposableObserver<BaseV4<product_app_buy_detail>>() {
            override fun onNext(t: BaseV4<product_app_buy_detail>) {
                super.onNext(t)
                val detail = t.data
                if (t.code == Code.SUCCESS.code && detail != null) {
                    // The product's kind, kept as a string because the payment screen receives it
                    // as its "type" extra.
                    goodsType = detail.type.toString()
                    // The amount is asked for only after the detail succeeds. So when submit is
                    // enabled, goodsType is already set.
                    postCalculate()
                } else {
                    // Without a successful detail no amount is asked for, and submit stays
                    // disabled.
                    toast(t.msg)
                }
            }
        }
        compositeDisposable.add(observer)
        BaseConst.RETROFIT.create(AppProductService::class.java)
                .product_app_buy_detail(mapOf("productId" to (intent.getStringExtra("ID_KEY") ?: "")))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer)
    }

    private fun postCalculate() {
        val observer = object : CustomDisposableObserver<BaseV4<product_app_calculate>>() {
            override fun onNext(t: BaseV4<product_app_calculate>) {
                super.onNext(t)
                val calculate = t.data
                if (t.code == Code.SUCCESS.code && calculate != null) {
                    price = calculate.orderAmount
                    findViewById<TextView>(R.id.priceTV).text = calculate.orderAmount
                    // The only place submit is enabled.
                    findViewById<Button>(R.id.submitB).isEnabled = true
                } else {
                    toast(t.msg)
                }
            }
        }
        compositeDisposable.add(observer)
        // Always priced for a quantity of one, which matches the "num" that pay sends.
        BaseConst.RETROFIT.create(AppProductService::class.java)
                .product_app_calculate(mapOf(
                        "productId" to (intent.getStringExtra("ID_KEY") ?: ""),
                        "num" to "1"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer)
    }

    private fun pay() {
        // With no address yet, the address field's hint is shown as the prompt and nothing else
        // happens.
        if (receiveId == null) {
            toast(findViewById<TextView>(R.id.addressTV).hint)
            return
        }
        startActivity(Intent(this, PayOrderV2Activity::class.java).apply {
            putExtra("name", intent.getStringExtra("TITLE_KEY"))
            putExtra("price", price)
            putExtra("productId", intent.getStringExtra("ID_KEY"))
            putExtra("type", goodsType)
            putExtra("payMode", "2")
            putExtra("receiveId", receiveId ?: "")
            putExtra("isExchange", "0")
            putExtra("num", "1")
        })
        // The caller gets RESULT_OK once the order has gone on to payment. This screen then
        // closes, so Back does not return to it.
        setResult(Activity.RESULT_OK)
        finish()
    }
}

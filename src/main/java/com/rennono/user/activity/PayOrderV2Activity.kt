/*
 * Runs a checkout screen that pays for one product through either Alipay or WeChat Pay, then opens
 * a success screen when payment completes. The launching intent carries the product name, price
 * and order fields, and getParams_2 turns the non-empty ones into the request body for the chosen
 * prepay call. Each prepay response's orderCode is written back into the activity's own intent,
 * which paySuccess later reads, so a prepay call must finish before success is reported. Alipay
 * results come back through MHandler on the main looper. WeChat results arrive as a local
 * broadcast to WXBroadcastReceiver, which is registered in onCreate and unregistered in onDestroy.
 */
package com.rennono.user.activity

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.support.v4.content.LocalBroadcastManager
import android.view.View

import cn.calnelor.baselibrary.BaseConst
import cn.calnelor.baselibrary.Code
import cn.calnelor.baselibrary.ToolbarManager
import cn.calnelor.baselibrary.beanV2.BaseV4
import cn.calnelor.basemodule.CustomDisposableObserver

import com.alipay.sdk.app.PayTask
import com.rennono.user.AppBaseActivity
import com.rennono.user.R
import com.rennono.user.ali.PayResult
import com.rennono.user.bean.payment_alipay_prepay
import com.rennono.user.beanV2.payment_wxpay_prepay
import com.rennono.user.service.rennono.life.pay.AppPayService
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_pay_order.*

class PayOrderV2Activity : AppBaseActivity(), View.OnClickListener {
    companion object {
        private const val TAG = "PayOrderV2Activity"
        private const val SDK_PAY_FLAG: Int = 1

        /**
         * Starts this screen with fixed sample extras; every value is a string because getParams_2
         * reads them with getStringExtra.
         */
        fun demo2(context: Context) {
            val intent = Intent(context, PayOrderV2Activity::class.java)
            intent.putExtra("name", "看看")
            intent.putExtra("price", "0.01")
            intent.putExtra("payMode", "2")
            intent.putExtra("type", "1")
            intent.putExtra("productId", "1131374226191216642")
            intent.putExtra("num", "1")
            context.startActivity(intent)
        }

        /**
         * Also sends the empty-string extras; getParams_2 drops them, so the request matches one
         * that never set those keys.
         */
        fun demo(context: Context) {
            val intent = Intent(context, PayOrderV2Activity::class.java)
            intent.putExtra("name", "看看")
            intent.putExtra("price", "0.001")

            intent.putExtra("productId", "1121381386805174274")
            intent.putExtra("type", "1")
            intent.putExtra("payMode", "2")
            intent.putExtra("receiveId", "")
            intent.putExtra("isExchange", "0")
            intent.putExtra("num", "1")
            intent.putExtra("couponId", "")
            intent.putExtra("actionType", "")
            intent.putExtra("orderId", "")
            intent.putExtra("orderType", "")
            context.startActivity(intent)
        }
    }

    private lateinit var iwxApi: IWXAPI

    // Reports RESULT_OK to the caller, opens PaySuccessActivity with the stored orderCode and the
    // original type, and then closes this screen. Both payment paths end here.
    fun paySuccess() {
        logger.d("paySuccess()")
        setResult(Activity.RESULT_OK)
        startActivity(Intent(this, PaySuccessActivity::class.java).apply {
            putExtra("orderCode", this@PayOrderV2Activity.intent.getStringExtra("orderCode"))
            putExtra("type", this@PayOrderV2Activity.intent.getStringExtra("type"))
        })
        finish()
    }

    override fun finish() {
        super.finish()
        logger.d("finish()")
    }

    // Tapping a row checks its box, and the check listeners set in onCreate then clear the other
    // box.
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mmCL -> {
                mmCB.isChecked = true
            }
            R.id.alipayCL -> {
                alipayCB.isChecked = true
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pay_order)
        ToolbarManager.get().into(this).title(R.string.confirm_order)

        // Price and name come straight from the launching intent; a missing extra gives null.
        goodsMoneyMLL.setMoneyTVText(intent.getStringExtra("price"))
        nameTV.text = intent.getStringExtra("name")

        alipayCL.setOnClickListener(this)
        // Each box's listener sets the other box to the opposite state, so the two stay opposite
        // once either changes. The chain stops because setting a box to the value it already has
        // fires no further change.
        alipayCB.setOnCheckedChangeListener { buttonView, isChecked ->
            mmCB.isChecked = !isChecked
        }
        mmCL.setOnClickListener(this)
        mmCB.setOnCheckedChangeListener { buttonView, isChecked ->
            alipayCB.isChecked = !isChecked
        }

        // Registers with the WeChat SDK before any PayReq is sent; the same app id string is used
        // for both calls.
        iwxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID").apply {
            registerApp("YOUR_WX_APP_ID")
        }
        // Listens for WeChat pay results that are forwarded locally under the action
        // ACTION_WX_PAY.
        LocalBroadcastManager.getInstance(this).registerReceiver(
            wXBroadcastReceiver, IntentFilter("ACTION_WX_PAY")
        )

        // Pays with Alipay only when its box is checked. In every other case, including when
        // neither box is checked, the WeChat path runs.
        b.setOnClickListener(object : android.view.View.OnClickListener {
            override fun onClick(v: View?) {
                when (alipayCB.isChecked) {
                    true -> {
                        payV2()
                    }
                    else -> {
                        payMM()
                    }
                }
            }
        })
    }

    // Releases the WeChat registration and the receiver added in onCreate, so no result reaches a
    // destroyed screen.
    override fun onDestroy() {
        super.onDestroy()
        iwxApi.unregisterApp()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(wXBroadcastReceiver)
    }

    // Builds the prepay body from a fixed list of extra keys.
    private fun getParams_2(): Map<String, String> {
        val params = mutableMapOf<String, String>()
        for (key in arrayOf(
            "productId",
            "type",
            "payMode",
            "receiveId",
            "isExchange",
            "num",
            "couponId",
            "actionType",
            "orderId",
            "orderType"
        )) {
            // Null and empty values are skipped. With the extras from demo, the map holds only
            // productId, type, payMode, isExchange and num.
            intent.getStringExtra(key)?.let { if (it.isNotEmpty()) params[key] = it }
        }

        return params
    }

    private inner class WXBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent != null) {
                // Only errCode 0 leads to paySuccess, and other codes are ignored; a missing
                // errCode reads as 0.
                val code = intent.getIntExtra("errCode", 0)
                when (code) {
                    0 -> {
                        paySuccess()
                    }
                }
            }
        }

    }

    // Requests WeChat prepay data on the io scheduler and handles the reply on the main thread.
    private fun payMM() {
        val observable =
            BaseConst.RETROFIT.create(AppPayService::class.java).payment_wxpay_prepay(
                getParams_2()
            ).subscribeOn(Schedulers.io()).observeOn(
                AndroidSchedulers.mainThread()
            )
        val o: CustomDisposableObserver<BaseV4<payment_wxpay_prepay>> =
            object : CustomDisposableObserver<BaseV4<payment_wxpay_prepay>>() {

                override fun onError(e: Throwable) {
                    super.onError(e)
                    dismissLoadingDialog()
                }

                override fun onNext(t: BaseV4<payment_wxpay_prepay>) {
                    super.onNext(t)
                    dismissLoadingDialog()
                    // Nothing happens unless the response code equals Code.SUCCESS and data is
                    // present.
                    if (t.code == Code.SUCCESS.code) {
                        t.data?.let { data ->
                            intent.putExtra("orderCode", t.data?.orderCode)
                            val req = PayReq()
                            req.appId = data.appid
                            req.partnerId = data.partnerid
                            req.prepayId = data.prepayid
                            // PayReq fields are all strings, hence the toString on timestamp;
                            // packageValue is a constant rather than a value from the server.
                            req.packageValue = "Sign=WXPay"
                            req.nonceStr = data.noncestr
                            req.timeStamp = data.timestamp.toString()
                            req.sign = data.sign
                            req.extData = "app data"
                            iwxApi.sendReq(req)
                        }
                    }
                }
            }
        // Added to compositeDisposable before subscribing, so the subscription is tracked from the
        // moment the request starts.
        compositeDisposable.add(o)
        observable.subscribe(o)
    }

    // Shows a loading dialog, then fetches the Alipay order string; both onNext and onError
    // dismiss the dialog.
    private fun payV2() {
        showLoadingDialog(false)
        val observable =
            BaseConst.RETROFIT.create(AppPayService::class.java).payment_alipay_prepay(
                getParams_2()
            ).subscribeOn(Schedulers.io()).observeOn(
                AndroidSchedulers.mainThread()
            )
        val o: CustomDisposableObserver<BaseV4<payment_alipay_prepay>> =
            object : CustomDisposableObserver<BaseV4<payment_alipay_prepay>>() {

                override fun onError(e: Throwable) {
                    super.onError(e)
                    dismissLoadingDialog()
                }

                override fun onNext(t: BaseV4<payment_alipay_prepay>) {
                    super.onNext(t)
                    dismissLoadingDialog()
                    if (t.code == Code.SUCCESS.code) {
                        // Stored even when data is null, in which case the extra becomes null.
                        intent.putExtra("orderCode", t.data?.orderCode)
                        t.data?.orderStr?.let {
                            // PayTask.payV2 blocks until the Alipay flow ends, so it runs on a new
                            // thread and hands its result map to mHandler instead of touching the
                            // UI.
                            Thread {
                                val msg = Message.obtain()
                                msg.what = SDK_PAY_FLAG
                                msg.obj = PayTask(this@PayOrderV2Activity).payV2(it, true)
                                mHandler.sendMessage(msg)
                            }.start()
                        }
                    }
                }
            }
        compositeDisposable.add(o)
        observable.subscribe(o)
    }

    // Unpacks the map posted by the payment thread into a PayResult and reacts to its
    // resultStatus.
    inner class MHandler(looper: Looper) : Handler(looper) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                SDK_PAY_FLAG -> {
                    @Suppress("UNCHECKED_CAST")
                    val map = msg.obj as Map<String, String>
                    val result = PayResult(map)

                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    val payResult = result.resultStatus

                    // Only status "9000" counts as success and calls paySuccess. The other listed
                    // statuses each show a toast and keep the screen open, and any other status
                    // does nothing.
                    when (payResult) {
                        "9000" -> {
                            logger.d("handleMessage(msg: Message) -->")
                            paySuccess()
                            toast("支付成功")
                        }
                        "6002" -> toast("网络连接异常")
                        "6001" -> toast("您已取消了本次订单的支付")
                        "4001" -> toast("订单参数错误")
                        "4000" -> toast("系统异常")
                    }
                }
            }
        }
    }
    // Created with the activity, so the same instance is registered in onCreate and unregistered
    // in onDestroy.
    private val wXBroadcastReceiver = WXBroadcastReceiver()
    // Bound to the main looper at construction, so results posted from the payment thread are
    // handled on the UI thread.
    val mHandler = MHandler(Looper.getMainLooper())
}

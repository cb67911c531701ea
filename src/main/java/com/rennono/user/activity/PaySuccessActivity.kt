/*
 * Shows the result screen after a payment. It reads an order code and a numeric type from the
 * launching intent, sets up the two buttons according to that type, and loads the order's payment
 * details into a list. refresh() requests the details on an IO thread. Back on the main thread, it
 * turns the response into four label/value rows appended to data, which infoAdapter renders in rv.
 * The type decides where the buttons lead, and the order code decides what is fetched.
 */
package com.rennono.user.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import cn.calnelor.baselibrary.BaseConst
import cn.calnelor.baselibrary.ToolbarManager
import cn.calnelor.baselibrary.beanV2.BaseV4
import cn.calnelor.baselibrary.util.AUtil
import cn.calnelor.basemodule.CustomDisposableObserver
import com.rennono.user.AppBaseActivity
import com.rennono.user.R
import com.rennono.user.adapter.InfoAdapter
import com.rennono.user.bean.InfoItemBean
import com.rennono.user.beanV2.order_pay_finish
import com.rennono.user.enum_.InfoItemType
import com.rennono.user.enum_.bean.v2.BeanListType
import com.rennono.user.helper.MainTitleNavigationHelper
import com.rennono.user.service.rennono.life.order.AppOrderService
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_pay_success.*

class PaySuccessActivity : AppBaseActivity() {

    companion object {
        /**
         * Launches this screen with fixed extras, orderCode "1" and type "1", so the type-1 button
         * setup and a request for that order code can be exercised.
         */
        fun test(context: Context) {
            val intent = Intent(context, PaySuccessActivity::class.java)
            intent.putExtra("orderCode", "1")
            intent.putExtra("type", "1")
            context.startActivity(intent)
        }
    }

    // Backing list shared with infoAdapter; refresh() appends to it and then notifies the adapter.
    private val data = ArrayList<InfoItemBean>()
    private val infoAdapter: InfoAdapter by lazy { InfoAdapter(data, this) }

    override fun finish() {
        super.finish()
        logger.d("finish()")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCustomContentView(R.layout.activity_pay_success)
        logger.d("onCreate(savedInstanceState: Bundle?)")

        val toolbar = ToolbarManager.get().into(this)
                .title(R.string.pay_success)
        MainTitleNavigationHelper.assist(this, toolbar)

        // If the extra is missing or is not an integer, the catch block yields Unit. Then type is
        // not an Int, none of the branches below match, and both buttons are left without
        // listeners.
        val type = try {
            intent.getStringExtra("type").toInt()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        if (type == 1 || type == 2 || type == 6) {
            viewOrderTV.setOnClickListener {
                // For type 6 no branch matches, so tapping only reaches finish() and closes this
                // screen.
                when (type) {
                    1 -> {
                        //服务订单列表
                        val intent = Intent(this@PaySuccessActivity, BeanActivity::class.java)
                        intent.putExtra("BeanListType", BeanListType.SERVICE)
                        startActivity(intent)
                    }
                    2 -> startActivity(Intent(this@PaySuccessActivity, CommodityActivity::class.java))
                }
                finish()
            }

            continueBuyTV.setOnClickListener {
                startActivity(Intent(this@PaySuccessActivity, GoodsCategoryActivity::class.java))
                finish()
            }
        } else if (type == 7) {
            viewOrderTV.setOnClickListener {
                startActivity(Intent(this@PaySuccessActivity, GiftPacksOrderActivity::class.java))
                finish()
            }

            continueBuyTV.setOnClickListener {
                finish()
            }
        }

        rv.adapter = infoAdapter
        rv.layoutManager = LinearLayoutManager(this)

        refresh()
    }

    override fun refresh() {
        super.refresh()

        progressConstraintLayout.showLoading()

        val service = BaseConst.RETROFIT.create(AppOrderService::class.java)
        val orderCode = intent.getStringExtra("orderCode")
        // Subscribes on the IO scheduler and observes on the main thread, so the callbacks below
        // can touch data and the views directly.
        val observable = service.order_pay_finish(orderCode)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        val observer = object : CustomDisposableObserver<BaseV4<order_pay_finish>>() {

            override fun onNext(t: BaseV4<order_pay_finish>) {
                super.onNext(t)
                // Rows are added only when AUtil.onNext returns a non-null body. The labels are
                // payment time, quantity, contact phone and contact person, each shown as a
                // left/right item.
                AUtil.onNext(this@PaySuccessActivity, t)?.apply {
                    data.add(InfoItemBean("支付时间", payTime, InfoItemType.LEFT_RIGHT))
                    data.add(InfoItemBean("数量", productNum.toString(), InfoItemType.LEFT_RIGHT))
                    data.add(InfoItemBean("联系电话", mobile, InfoItemType.LEFT_RIGHT))
                    data.add(InfoItemBean("联系人", name, InfoItemType.LEFT_RIGHT))
                    infoAdapter.notifyDataSetChanged()
                }
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                showError(progressConstraintLayout)
            }
        }
        // The observer is registered in compositeDisposable before subscribing, so the activity's
        // container holds the subscription from the start.
        compositeDisposable.add(observer)
        observable.subscribe(observer)
    }
}

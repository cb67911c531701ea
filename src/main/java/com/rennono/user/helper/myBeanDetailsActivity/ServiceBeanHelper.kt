/*
 * Shows the detail screen of a service-type item in MyBeanDetailsActivity and a list of shops for
 * its product, sorted by distance. renderDetail, reached through assist, picks a ticket panel from
 * the order's consumption value. For one value it shows a finished panel with a comment button.
 * For another it shows a QR code panel and starts a 2-second timer that polls for a scan and
 * refreshes the activity once one is reported. After that it fills the process list, the button
 * row and the product header. When a product is present, initLocation must run before
 * startLocation: startLocation asks for location permission, and only the client built by
 * initLocation can return the single fix that postApplyBusiness turns into a shop request. Panels
 * come from ViewStubs that are inflated once, and backing lists live in RecyclerView tags, so
 * later renders find and refill them instead of rebuilding.
 */
package com.rennono.user.helper.myBeanDetailsActivity

import android.app.Activity
import android.content.Intent
import android.support.v4.content.ContextCompat
import android.support.v7.widget.CardView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.calnelor.baselibrary.Code
import cn.calnelor.baselibrary.LLog
import cn.calnelor.baselibrary.MyPicasso
import cn.calnelor.baselibrary.adapter.TagAdapter
import cn.calnelor.baselibrary.enumzr.MyBeanType
import cn.calnelor.baselibrary.okhttp.OkHttpUtil
import cn.calnelor.baselibrary.okhttp.callBack.ResultCallBack
import cn.calnelor.baselibrary.permission.PermissionV2
import cn.calnelor.baselibrary.permission.RequestPermissonListener
import cn.calnelor.baselibrary.util.TimeUtils

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.rennono.user.R
import com.rennono.user.UrlConst
import com.rennono.user.activity.ApplyCustomerServiceActivity
import com.rennono.user.activity.CommentActivity
import com.rennono.user.activity.MyBeanDetailsActivity
import com.rennono.user.activity.MyCommentActivity
import com.rennono.user.adapter.InfoAdapter
import com.rennono.user.adapter.applyBusiness.ApplyBusinessAdapter
import com.rennono.user.bean.InfoItemBean
import com.rennono.user.bean.personal_mybeans_detail.personal_mybeans_detail_service
import com.rennono.user.bean.personal_mybeans_hasscan
import com.rennono.user.bean.product_shop_list
import com.rennono.user.beanV2.storeProduct_storeList
import com.rennono.user.decoration.SimpleDividerItemDecoration
import com.rennono.user.fragment.applyBusiness.ApplyBusinessFragment
import com.uuzuche.lib_zxing.activity.CodeUtils

import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask

import okhttp3.FormBody
import okhttp3.Request

/**
 * Keeps state between calls: the location client, built once, and the product id that
 * postApplyBusiness sends with each shop request.
 */
class ServiceBeanHelper {
    /**
     * Null until initLocation runs. After that the same client is reused, so repeated renders
     * never build a second one.
     */
    private var aMapLocationClient: AMapLocationClient? = null
    /**
     * Set by startLocation before any listener that calls postApplyBusiness is registered, so
     * reading it there never hits an uninitialised lateinit.
     */
    private lateinit var productid: String
    /**
     * Builds the client only on the first call. The listener stops updates after the first fix, so
     * each startLocation yields one shop request even though the interval is 2000 ms.
     */
    fun initLocation(activity: MyBeanDetailsActivity) {
        if (aMapLocationClient == null) {
            aMapLocationClient = AMapLocationClient(activity)
            aMapLocationClient!!.setLocationListener(object : AMapLocationListener {
                override fun onLocationChanged(location: AMapLocation) {
                    LLog.d(TAG, location.toStr())
                    // Stopping here turns repeating high-accuracy updates into a single fix.
                    // Without it, a new shop request would be sent every two seconds.
                    aMapLocationClient?.stopLocation()
                    postApplyBusiness(activity, location.longitude, location.latitude)
                }
            })
            val option = AMapLocationClientOption()
            option.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
            //定位间隔2000毫秒
            option.interval = 2000
            aMapLocationClient!!.setLocationOption(option)
        }
    }

    /**
     * Stores the product id, inflates the shop section if needed, and gives the list an empty
     * backing list and an adapter in DISTANCE mode before permission is asked for. As a result,
     * the list exists whichever permission callback runs.
     */
    fun startLocation(activity: MyBeanDetailsActivity, productid: String) {
        this.productid = productid
        // The stub's inflated root has the id applyBusinessVSID, so a null lookup means the stub
        // has not been inflated yet. Inflating only in that case avoids using the stub a second
        // time after it has left the hierarchy.
        if (activity.findViewById<LinearLayout>(R.id.applyBusinessVSID) == null) {
            activity.findViewById<ViewStub>(R.id.applyBusinessVS).inflate()
        }
        val rv = activity.findViewById<RecyclerView>(R.id.applyBusinessRV)
        val data = ArrayList<product_shop_list.DataBean>()
        rv.layoutManager = LinearLayoutManager(rv.context)
        val decoration = SimpleDividerItemDecoration(rv.context, LinearLayoutManager.VERTICAL)
        decoration.setShowVerticalFirst(false)
        rv.addItemDecoration(decoration)
        // The same list object goes into the tag and into the adapter. postApplyBusiness takes it
        // back from the tag, refills it in place and notifies, so the adapter sees the new rows
        // without being replaced.
        rv.tag = data
        rv.adapter = ApplyBusinessAdapter(rv.context, data as ArrayList<storeProduct_storeList>, ApplyBusinessFragment.Type.DISTANCE)
        // The listener provides the location permission, request code 1021 and the hint text. The
        // result comes back through success or refuse.
        activity.doWithPermission(object : RequestPermissonListener {
            override val activity: Activity
                get() = activity

            override val permission: PermissionV2
                get() = PermissionV2.LOCATION

            override val requestCode: Int
                get() = 1021

            override val whyRequestPermission: String
                get() = activity.getString(R.string.permission_hint_location)

            // success casts the current adapter to ApplyBusinessAdapter, the one set above.
            override fun success() {
                // Looks the list up again instead of capturing rv, then sets the adapter back to
                // DISTANCE mode before starting location.
                val applyBusinessRV =
                    activity.findViewById<RecyclerView>(R.id.applyBusinessRV)
                (applyBusinessRV.adapter as ApplyBusinessAdapter).type =
                    ApplyBusinessFragment.Type.DISTANCE
                //启动定位
                aMapLocationClient?.startLocation()
            }

            // Without permission, the adapter switches to DISTANCE_ERROR and shops are still
            // requested, with longitude and latitude both 0.0, so the section can still fill.
            override fun refuse() {
                super.refuse()
                activity.findViewById<RecyclerView>(R.id.applyBusinessRV).adapter.let {
                    (it as ApplyBusinessAdapter).type = ApplyBusinessFragment.Type.DISTANCE_ERROR
                    postApplyBusiness(activity, 0.0, 0.0)

                }

            }
        })

    }

    /**
     * Posts the product id and coordinates and replaces the shop list with the reply. The 0.0
     * defaults match the values the refuse path passes explicitly.
     */
    private fun postApplyBusiness(
        activity: MyBeanDetailsActivity,
        longitude: Double = 0.0,
        latitude: Double = 0.0
    ) {
        // Tagging the request with the activity ties it to that activity inside OkHttpUtil.
        val request = Request.Builder().url(UrlConst.product_shop_list).tag(activity)
            .post(FormBody.Builder().let {
                it.add("productid", productid)
                it.add("lng", longitude.toString())
                it.add("lat", latitude.toString())
                // The sort field is always DISTANCE's code, even when the adapter shows
                // DISTANCE_ERROR after a refusal.
                it.add("sort", ApplyBusinessFragment.Type.DISTANCE.i.toString())
                it.build()
            })
            .build()

        OkHttpUtil.post(activity, request, object : ResultCallBack<product_shop_list>() {
            override fun success(t: product_shop_list) {
                if (t.code == Code.SUCCESS.code) {
                    val recyclerView = activity.findViewById<RecyclerView>(R.id.applyBusinessRV)
                    // Clearing before addAll makes each reply replace the list rather than add to
                    // it. A null data field therefore leaves the list empty.
                    val list = recyclerView.tag as ArrayList<product_shop_list.DataBean>
                    list.clear()
                    t.data?.let {
                        list.addAll(it)
                    }
                    recyclerView.adapter?.notifyDataSetChanged()
                    // An empty result hides the whole inflated shop section instead of showing an
                    // empty list. A later non-empty reply shows it again.
                    if (list.isEmpty()) {
                        activity.findViewById<LinearLayout>(R.id.applyBusinessVSID).visibility =
                            View.GONE
                    } else {
                        activity.findViewById<LinearLayout>(R.id.applyBusinessVSID).visibility =
                            View.VISIBLE
                    }
                } else {
                    // When the server returns a non-success code, its message is shown and the
                    // current list and visibility stay as they are.
                    activity.toast(t.msg)
                }
            }

            override fun error(msg: String) {
                activity.toast(msg)
            }
        })

    }

    /**
     * Public entry point. It passes the parsed detail straight to renderDetail.
     */
    fun assist(myBeanDetailsActivity: MyBeanDetailsActivity, t: personal_mybeans_detail_service) {
        renderDetail(myBeanDetailsActivity, t)
    }

    /**
     * Does nothing unless the response code is success. A failed response leaves every panel as
     * the previous render left it.
     */
    private fun renderDetail(
        activity: MyBeanDetailsActivity,
        t: personal_mybeans_detail_service
    ) {
        if (t.code == Code.SUCCESS.code) {
            t.data.apply {
                ticketOrder?.apply {
                    // Only the values 1 and 2 change the ticket panels. Any other value leaves
                    // them as they are.
                    when (consumption) {
                        1 -> {
                            // Hides the QR panel if an earlier render with value 2 inflated it, so
                            // both panels are never shown together.
                            if (activity.findViewById<CardView>(R.id.scanVSID) != null) {
                                activity.findViewById<CardView>(R.id.scanVSID).visibility =
                                    View.GONE
                            }

                            if (activity.findViewById<CardView>(R.id.scanSuccessVSID) == null) {
                                activity.findViewById<ViewStub>(R.id.scanSuccessVS).inflate()
                            }
                            activity.findViewById<TextView>(R.id.scanSuccessTV).text = "已完成"
                            val scanSuccessBnTV = activity.findViewById<TextView>(R.id.scanSuccessBnTV)
                            // hasComment 0 opens CommentActivity and 1 opens MyCommentActivity.
                            // Any other value keeps whatever text and listener the button already
                            // had.
                            if (hasComment == 0) {
                                scanSuccessBnTV.text = activity.getString(R.string.comment_now)
                                scanSuccessBnTV.setOnClickListener(object : View.OnClickListener {
                                    //去评论
                                    override fun onClick(v: View?) {
                                        val intent = Intent(activity, CommentActivity::class.java)
                                        intent.putExtra("id2", ticketOrder.utid)
                                        intent.putExtra("shopid", ticketOrder.shopid)
                                        // Starts CommentActivity for a result with request code
                                        // 1003, passing the order's utid as "id2" together with
                                        // its shopid.
                                        activity.startActivityForResult(
                                            intent,
                                            1003
                                        )
                                    }
                                })
                            } else if (hasComment == 1) {
                                scanSuccessBnTV.text = activity.getString(R.string.me_comment)
                                scanSuccessBnTV.setOnClickListener(object : View.OnClickListener {
                                    //已评论
                                    override fun onClick(v: View?) {
                                        activity.startActivity(
                                            Intent(
                                                activity,
                                                MyCommentActivity::class.java
                                            )
                                        )
                                    }
                                })
                            }
                        }
                        2 -> {
                            // Inflates the QR panel once and makes it visible on every render, in
                            // case a value-1 render hid it before.
                            if (activity.findViewById<CardView>(R.id.scanVSID) == null) {
                                activity.findViewById<ViewStub>(R.id.scanVS).inflate()
                            }
                            val scanHintTV = activity.findViewById<TextView>(R.id.scanHintTV)
                            scanHintTV.text = "商家扫码后将确认使用"
                            activity.findViewById<CardView>(R.id.scanVSID).visibility = View.VISIBLE
                            activity.findViewById<TextView>(R.id.ticketIdTV).text =
                                consumptionCode

                            // Draws consumptionCode as a 400 by 400 QR bitmap with no centre logo,
                            // the same code shown as text above it.
                            activity.findViewById<ImageView>(R.id.qrCodeIV).let {
                                it.setImageBitmap(
                                    CodeUtils.createImage(
                                        consumptionCode,
                                        400,
                                        400,
                                        null
                                    )
                                )
                            }
                            // The refund hint shows, and RefundHintTVHelper fills it, unless
                            // acquisition is 2. The refund button further down is added only when
                            // acquisition is 2.
                            if (ticketOrder.acquisition != 2)
                                activity.findViewById<TextView>(R.id.refundHintTV).apply {
                                    visibility = View.VISIBLE
                                    RefundHintTVHelper.assist(activity.findViewById(R.id.refundHintTV), activity)
                                }
                            else
                                activity.findViewById<TextView>(R.id.refundHintTV).apply {
                                    visibility = View.GONE
                                }
                            activity.findViewById<TextView>(R.id.termOfValidityTV).text =
                                TimeUtils.filterTimeQuantumB(ticketOrder.stime, ticketOrder.etime)

                            // Cancelling and purging the previous timer before replacing it stops
                            // repeated renders from stacking pollers. Keeping the timer on the
                            // activity lets the activity cancel it too.
                            activity.timer?.cancel()
                            activity.timer?.purge()
                            activity.timer = Timer()
                            // The first poll runs after 2000 ms and then every 2000 ms on the
                            // Timer thread. A tick is skipped while activity.isFront is false.
                            // Errors are ignored and retried on the next tick. hasScan 1 sets
                            // RESULT_OK and calls refresh.
                            activity.timer?.schedule(object : TimerTask() {
                                override fun run() {
                                    if (activity.isFront) {
                                        val request =
                                            Request.Builder().url(UrlConst.personal_mybeans_hasscan)
                                                .tag(activity).post(FormBody.Builder().let {
                                                    it.add("utid", ticketOrder.utid)
                                                    it.add("type", "1")
                                                    it.build()
                                                }).build()
                                        OkHttpUtil.post(activity, request,
                                            object : ResultCallBack<personal_mybeans_hasscan>() {
                                                override fun success(t: personal_mybeans_hasscan) {
                                                    if (t.code == Code.SUCCESS.code) {
                                                        if (t.data != null && t.data!!.hasScan == 1) {
                                                            //刷新列表，通知之前界面也刷新
                                                            activity.setResult(Activity.RESULT_OK)
                                                            activity.refresh()
                                                        }
                                                    }
                                                }

                                                override fun error(msg: String) {

                                                }
                                            })
                                    }
                                }
                            }, 2000, 2000)
                        }
                    }

                }
                // The first render creates the backing list, stores it in the tag and sets the
                // layout manager and adapter. Every render then clears the list and rebuilds one
                // InfoItemBean per process entry.
                process?.let { p ->
                    val rv = activity.findViewById<RecyclerView>(R.id.orderInfoRV)
                    if (rv.tag == null) {
                        val tag = ArrayList<InfoItemBean>()
                        rv.tag = tag
                        rv.layoutManager = LinearLayoutManager(activity)
                        rv.adapter = InfoAdapter(tag, activity)
                    }
                    (rv.tag as ArrayList<InfoItemBean>).let {
                        it.clear()
                        for (i in p) {
                            val infoItemBean = InfoItemBean(i)
                            it.add(infoItemBean)
                        }
                        rv.adapter?.notifyDataSetChanged()
                    }

                }
                // Inflates the goods section only the first time, found by its inflated root id
                // goodsVSID, and only then makes parentCL clickable.
                if (activity.findViewById<LinearLayout>(R.id.goodsVSID) == null) {
                    activity.findViewById<ViewStub>(R.id.goodsVS).inflate()
                    activity.findViewById<LinearLayout>(R.id.parentCL).isClickable = true
                }

                val rv =
                    activity.findViewById<RecyclerView>(R.id.bnGroupRV)
                // The BnTag stored in the tag is built once. It holds the button list, a
                // horizontal layout manager and a TagAdapter with the selected-item background and
                // colour set, and it is attached with a horizontal divider.
                if (rv.tag == null) {
                    val tag = BnTag(activity).apply {
                        rv.tag = this
                        //初始化
                        data = ArrayList()
                        layoutManager =
                            LinearLayoutManager(
                                activity,
                                LinearLayoutManager.HORIZONTAL,
                                false
                            )
                        adapter = TagAdapter(activity, data)
                        adapter.choiceTvBackgroundResource = R.drawable.bn_stroke_bg_light
                        adapter.choiceTvTextColor =
                            ContextCompat.getColor(adapter.context, R.color.colorPrimary)
                        //显示
                        rv.adapter = adapter
                        rv.layoutManager = layoutManager
                        activity.findViewById<RecyclerView>(R.id.bnGroupRV).addItemDecoration(
                            SimpleDividerItemDecoration(
                                activity,
                                LinearLayoutManager.HORIZONTAL,
                                SimpleDividerItemDecoration.Type.C
                            )
                        )

                    }

                }
                (activity.findViewById<RecyclerView>(R.id.bnGroupRV).tag as BnTag).let {
                    // The button list is cleared on every render. The refund button is added only
                    // when acquisition is 2 and consumption is 2, so every other combination
                    // leaves the row empty.
                    it.data.clear()


                    if (ticketOrder?.acquisition == 2) {
                        //判断是否是未使用
                        if (ticketOrder?.consumption == 2) {
                            //按钮：申请售后
                            it.data.add(
                                TagAdapter.Item(
                                    "申请退款",
                                    it.tvBackgroundResource,
                                    it.tvTextColor,
                                    it.tvTextSize,
                                    object : View.OnClickListener {
                                        // Opens ApplyCustomerServiceActivity for a result with
                                        // request code 1001, passing the SERVICE type, the
                                        // detail's product and the order's utid.
                                        override fun onClick(v: View?) {
                                            val intent = Intent(
                                                activity,
                                                ApplyCustomerServiceActivity::class.java
                                            )
                                            //type
                                            intent.putExtra(
                                                "MyBeanType",
                                                MyBeanType.SERVICE
                                            )
                                            //product
                                            intent.putExtra("data", this@apply.product)
                                            //utid
                                            intent.putExtra("utid", ticketOrder.utid)
                                            activity.startActivityForResult(
                                                intent,
                                                1001
                                            )
                                        }
                                    })
                            )
                        }
                    }

                    // Notifies once the list is rebuilt, so an emptied row is redrawn as empty as
                    // well.
                    it.adapter.notifyDataSetChanged()
                }
                // Each render that has a product starts a fresh shop lookup for its id.
                // initLocation comes first so that startLocation's success path has a client to
                // start.
                product?.apply {
                    initLocation(activity)
                    startLocation(activity, id)
                    // The nullable call skips loading the image when the loader returns null.
                    MyPicasso.get().load(categoryImg)
                        ?.into(activity.findViewById<ImageView>(R.id.goodsImgIV))
                    activity.findViewById<TextView>(R.id.goodsTitleTV).text = name
                }
            }
        }
    }

    companion object {
        /**
         * Log tag used when the location fix is printed.
         */
        private const val TAG = "ServiceBeanHelper"
    }
}

/*
 * Renders a parking-place voucher's detail into MyBeanDetailsActivity from a server response. The
 * consumption state picks the layout: 1 means used, so the scan card is hidden and a used notice
 * shown; 2 means unused, so the scan card is inflated with the code, a QR image and the validity
 * period. For state 2 a timer polls the server every two seconds, and when it reports a scan the
 * activity gets RESULT_OK and refresh is called. Separately, the process list fills the order info
 * RecyclerView, whose backing list is created once and kept in the view's tag.
 */
package com.rennono.user.helper.myBeanDetailsActivity

import android.app.Activity
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.CardView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView

import cn.calnelor.baselibrary.Code
import cn.calnelor.baselibrary.okhttp.OkHttpUtil
import cn.calnelor.baselibrary.okhttp.callBack.ResultCallBack
import cn.calnelor.baselibrary.util.TimeUtils

import com.rennono.user.R
import com.rennono.user.UrlConst
import com.rennono.user.activity.MyBeanDetailsActivity
import com.rennono.user.adapter.InfoAdapter
import com.rennono.user.bean.InfoItemBean
import com.rennono.user.bean.personal_mybeans_detail.personal_mybeans_detail_other_parking_place_be_of_use
import com.rennono.user.bean.personal_mybeans_hasscan
import com.uuzuche.lib_zxing.activity.CodeUtils

import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask

import okhttp3.FormBody
import okhttp3.Request

class ParkingPlaceBeOfUseBeanHelper {

    fun assist(activity: MyBeanDetailsActivity, t: personal_mybeans_detail_other_parking_place_be_of_use) {
        bindParkingPlaceDetail(activity, t)
    }

    private fun bindParkingPlaceDetail(activity: MyBeanDetailsActivity, t: personal_mybeans_detail_other_parking_place_be_of_use) {
        // A non-success code, or null data in the next step, leaves the screen untouched.
        if (t.code != Code.SUCCESS.code) return
        t.data?.run {
            when (consumption) {
                1 -> {
                    (activity).propertyInfoMenuItem.visibility = View.GONE
                    // Finding the inflated layout's id tells whether the ViewStub was already
                    // inflated; calling inflate a second time would throw because the stub is no
                    // longer in the hierarchy.
                    if (activity.findViewById<CardView>(R.id.scanVSID) != null) {
                        val scanLayout = activity.findViewById<CardView>(R.id.scanVSID)
                        scanLayout.visibility = View.GONE
                    }
                    // Inflate only on the first bind; later binds reuse the inflated card.
                    if (activity.findViewById<CardView>(R.id.scanSuccessVSID) == null) {
                        (activity as FragmentActivity).findViewById<ViewStub>(R.id.scanSuccessVS).inflate()
                    }
                    val mStatusBn = activity.findViewById<TextView>(R.id.scanSuccessBnTV)
                    mStatusBn.visibility = View.GONE;
                    val status = activity.findViewById<TextView>(R.id.scanSuccessTV)
                    status.text = "本券已使用"
                }
                2 -> {
                    (activity).propertyInfoMenuItem.visibility = View.VISIBLE
                    if (activity.findViewById<CardView>(R.id.scanVSID) == null) {
                        (activity).findViewById<ViewStub>(R.id.scanVS).inflate()
                    }
                    activity.findViewById<TextView>(R.id.ticketIdTV).text = consumptionCode
                    activity.findViewById<TextView>(R.id.scanHintTV).text = "商家扫码后将确认使用"
                    // The QR image is 400x400 and encodes the same consumption code shown as text
                    // above it.
                    activity.findViewById<ImageView>(R.id.qrCodeIV).setImageBitmap(CodeUtils.createImage(consumptionCode, 400, 400, null))
                    activity.findViewById<TextView>(R.id.termOfValidityTV).text = (TimeUtils.filterTimeQuantumB(stime, etime))
                    // The timer is kept on the activity, so the activity holds the reference after
                    // this method returns.
                    activity.timer = Timer()
                    // Poll every 2 seconds whether the merchant has scanned the code
                    activity.timer?.schedule(object : TimerTask() {
                        override fun run() {
                            // Ticks while the activity is not in front send no request, but the
                            // timer keeps running.
                            if (activity.isFront) {
                                // Sends utid with type fixed to "4"; the request is tagged with
                                // the activity.
                                OkHttpUtil.post(activity, Request.Builder().url(UrlConst.personal_mybeans_hasscan).tag(activity).post(FormBody.Builder().run { add("utid", utid);add("type", "4");build() }).build(), object : ResultCallBack<personal_mybeans_hasscan>() {
                                    override fun success(t: personal_mybeans_hasscan) {
                                        if (t.code == Code.SUCCESS.code) {
                                            t.data?.run {
                                                // Only hasScan == 1 reacts; any other value waits
                                                // for the next tick.
                                                if (hasScan == 1) {
                                                    (activity).setResult(Activity.RESULT_OK)
                                                    activity.refresh()
                                                }
                                            }
                                        }
                                    }

                                    // Failures are ignored; the next tick simply asks again.
                                    override fun error(msg: String) {
                                    }
                                })
                            }
                        }
                    }, 2000, 2000)

                }
                else -> {

                }
            }
            process?.let { processItems ->
                val infoRV = activity.findViewById<RecyclerView>(R.id.orderInfoRV)
                // First bind: create the list, store it as the tag and wire the adapter to it;
                // later binds find the tag and reuse the same list.
                if (infoRV.tag == null) {
                    val infoItems = ArrayList<InfoItemBean>().apply { infoRV.tag = this }
                    infoRV.layoutManager = LinearLayoutManager(activity)
                    infoRV.adapter = InfoAdapter(infoItems, activity)
                }
                (infoRV.tag as ArrayList<InfoItemBean>).run {
                    // Clearing first makes the list mirror the latest process items instead of
                    // accumulating across binds.
                    clear()
                    processItems.forEach {
                        add(InfoItemBean(it))
                    }
                }
                // Full refresh, since every item was replaced.
                infoRV.adapter?.notifyDataSetChanged()
            }
        }
    }
}

/*
 * Fills the detail screen for a time-period item from a BaseV3 response and keeps it current while
 * that screen is showing. handle() writes the tags that onClick() later reads, and it picks a
 * layout by status. Status 1 shows a QR code and starts two timers: one polls whether the code has
 * been scanned, the other fetches a fresh code. Status 3 stops the scan poll and shows either a
 * comment prompt or a last-use card, depending on the showComment flag. The owner must call
 * cancelAllTimer() when the screen goes away, and notifyCommentSuccess() after a comment is sent.
 */
package com.rennono.user.helper.myBeanDetailsActivity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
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
import cn.calnelor.baselibrary.okhttp.OkHttpUtil
import cn.calnelor.baselibrary.okhttp.callBack.ResultCallBack
import cn.calnelor.baselibrary.util.Common
import cn.calnelor.baselibrary.util.TimeUtils

import com.rennono.user.R
import com.rennono.user.UrlConst
import com.rennono.user.activity.CommentActivity
import com.rennono.user.activity.MyBeanDetailsActivity
import com.rennono.user.activity.MyCommentActivity
import com.rennono.user.activity.TextExplainActivity
import com.rennono.user.activity.TimeQuantumBeanUseHistoryActivity
import com.rennono.user.adapter.InfoAdapter
import com.rennono.user.adapter.applyBusiness.ApplyBusinessAdapter
import com.rennono.user.bean.BaseV3
import com.rennono.user.bean.InfoItemBean
import com.rennono.user.bean.TimeQuantumBeanQRBean
import com.rennono.user.bean.personal_mybeans_detail.personal_mybeans_detail_other_time_quantum
import com.rennono.user.bean.personal_mybeans_detail.personal_mybeans_yearcard_refreshCode
import com.rennono.user.bean.personal_mybeans_hasscan
import com.rennono.user.bean.product_shop_list
import com.rennono.user.beanV2.storeProduct_storeList
import com.rennono.user.decoration.SimpleDividerItemDecoration
import com.rennono.user.fragment.applyBusiness.ApplyBusinessFragment
import com.uuzuche.lib_zxing.activity.CodeUtils

import java.util.Timer
import java.util.TimerTask

import okhttp3.FormBody
import okhttp3.Request

/**
 * Every lookup goes through the activity passed in, so one instance serves one screen; the init
 * block needs the three TextViews to be in the activity's layout already.
 */
class TimeQuantumBeanHelper(private val myBeanDetailsActivity: MyBeanDetailsActivity) : View.OnClickListener {
    /**
     * Polls whether the merchant has scanned the code; it is created for status 1 and cancelled
     * for status 3.
     */
    private var qRCodeTimer1: Timer? = null
    /**
     * Fetches a new code every refreshTime seconds; it is replaced on each status-1 pass and
     * stopped only by cancelAllTimer().
     */
    private var qRCodeTimer2: Timer? = null

    /**
     * Set to true once a status-1 item has been shown and cleared by notifyCommentSuccess(). For
     * status 3 it chooses between the comment prompt (true) and the last-use card (false).
     */
    private var showComment = false

    init {
        myBeanDetailsActivity.findViewById<TextView>(R.id.tQBMyCommentTV).setOnClickListener(this)
        myBeanDetailsActivity.findViewById<TextView>(R.id.tQBUseHistoryTV).setOnClickListener(this)
        myBeanDetailsActivity.findViewById<TextView>(R.id.tQBUseRuleTV).setOnClickListener(this)
    }

    /**
     * Two of the three branches pass the view's tag as an extra, so a tap before handle() has set
     * the tags sends a null extra.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tQBMyCommentTV -> {
                myBeanDetailsActivity.startActivity(Intent(myBeanDetailsActivity, MyCommentActivity::class.java))
            }
            R.id.tQBUseHistoryTV -> {
                Intent(myBeanDetailsActivity, TimeQuantumBeanUseHistoryActivity::class.java).also {
                    // The tag holds data.utid, written in handle().
                    it.putExtra("utid", v.tag as String?)
                    myBeanDetailsActivity.startActivity(it)
                }
            }
            R.id.tQBUseRuleTV -> {
                Intent(myBeanDetailsActivity, TextExplainActivity::class.java).also {
                    it.putExtra("title", myBeanDetailsActivity.getString(R.string.use_rule))
                    // The tag holds data.rule, written in handle(), and becomes the body of the
                    // explanation screen.
                    it.putExtra("text", v.tag as String?)
                    myBeanDetailsActivity.startActivity(it)
                }
            }
        }
    }

    /**
     * Public entry point; it hands over to the private overload with the stored activity.
     */
    fun handle(bean: BaseV3<personal_mybeans_detail_other_time_quantum>) {
        handle(myBeanDetailsActivity, bean)
    }

    companion object {
        private const val TAG = "TimeQuantumBeanHelper"
    }

    @SuppressLint("SetTextI18n")
    private fun handle(myBeanDetailsActivity: MyBeanDetailsActivity, bean: BaseV3<personal_mybeans_detail_other_time_quantum>) {
        // A response with null data changes nothing: the tags, status views, info list and shop
        // list all stay as they were.
        bean.data?.let { data ->
            //使用记录 使用规则
            myBeanDetailsActivity.findViewById<TextView>(R.id.tQBUseHistoryTV).tag = data.utid
            myBeanDetailsActivity.findViewById<TextView>(R.id.tQBUseRuleTV).tag = data.rule
            // Only statuses 1 and 3 change the status area; for any other value the views keep
            // their previous state, and the info and shop sections below are still refreshed.
            when (data.status) {
                1 -> {//待使用 扫码
                    // Remembers that the unused state was seen, so a later status-3 pass can offer
                    // a comment.
                    showComment = true

                    // Once a ViewStub is inflated it is replaced by its layout, which carries
                    // scanVSID, and the stub can no longer be found. The null check makes
                    // inflate() run only on the first pass, so repeat calls do not look up a
                    // missing stub.
                    if (myBeanDetailsActivity.findViewById<CardView>(R.id.scanVSID) == null) {
                        myBeanDetailsActivity.findViewById<ViewStub>(R.id.scanVS).inflate()
                    }

                    myBeanDetailsActivity.findViewById<LinearLayout>(R.id.termOfValidityLL).visibility = View.GONE

                    myBeanDetailsActivity.findViewById<TextView>(R.id.scanHintTV).text = "商家扫码后将确认使用"
                    myBeanDetailsActivity.findViewById<CardView>(R.id.scanVSID).visibility = View.VISIBLE

                    myBeanDetailsActivity.findViewById<TextView>(R.id.ticketHintTV).text = "消费码："
                    myBeanDetailsActivity.findViewById<TextView>(R.id.ticketIdTV).text = data.code

                    val qrCodeIV = myBeanDetailsActivity.findViewById<ImageView>(R.id.qrCodeIV)
                    // The image is a 400×400 code built from the JSON that getCodeStr() makes, not
                    // from the raw code shown in ticketIdTV.
                    qrCodeIV.setImageBitmap(CodeUtils.createImage(getCodeStr(myBeanDetailsActivity, data.code), 400, 400, null))

                    // Any acquisition value other than 2 shows the refund hint and hands it to
                    // RefundHintTVHelper.
                    if (data.acquisition != 2) {
                        myBeanDetailsActivity.findViewById<TextView>(R.id.refundHintTV).visibility = View.VISIBLE
                        RefundHintTVHelper.assist(myBeanDetailsActivity.findViewById(R.id.refundHintTV), myBeanDetailsActivity)
                    } else {
                        myBeanDetailsActivity.findViewById<TextView>(R.id.refundHintTV).visibility = View.GONE
                    }

                    // TimeUtils formats the period from data.stime to data.etime; it is written
                    // into termOfValidityTV even though its row was hidden above.
                    val text = TimeUtils.filterTimeQuantumB(data.stime, data.etime)
                    myBeanDetailsActivity.findViewById<TextView>(R.id.termOfValidityTV).text = text

                    // Cancel before replacing, so a repeat status-1 pass does not leave a second
                    // poller running.
                    cancelQRCodeTimer1()
                    qRCodeTimer1 = Timer()
                    // The first poll runs after 2000 ms and then every 2000 ms, on the Timer's own
                    // thread. When the activity is not in front, a tick sends nothing, but the
                    // timer keeps running.
                    qRCodeTimer1?.schedule(object : TimerTask() {
                        override fun run() {
                            if (myBeanDetailsActivity.isFront) {
                                OkHttpUtil.post(myBeanDetailsActivity,
                                        Request.Builder().url(UrlConst.personal_mybeans_hasscan).tag(myBeanDetailsActivity),
                                        FormBody.Builder().apply {
                                            add("utid", data.utid)
                                            add("type", "6")
                                        },
                                        object : ResultCallBack<personal_mybeans_hasscan>() {
                                            override fun success(t: personal_mybeans_hasscan) {
                                                if (t.code == Code.SUCCESS.code) {
                                                    t.data?.let {
                                                        // Only hasScan == 1 counts as scanned. The activity
                                                        // then sets RESULT_OK for its caller and calls
                                                        // refresh(); other values and failed requests wait
                                                        // for the next tick.
                                                        if (it.hasScan == 1) {
                                                            myBeanDetailsActivity.apply {
                                                                setResult(Activity.RESULT_OK)
                                                                refresh()
                                                            }
                                                        }
                                                    }
                                                }
                                            }

                                            override fun error(msg: String) {
                                            }
                                        })
                            }
                        }
                    }, 2000, 2000)

                    // Seconds to milliseconds: a refreshTime of 30 gives a first refresh after
                    // 30000 ms and one every 30000 ms after that. Timer.schedule throws
                    // IllegalArgumentException for a period of zero or less, so refreshTime must
                    // be positive.
                    val delay = data.refreshTime * 1000L
                    // Same replace-after-cancel order as the scan poller.
                    cancelQRCodeTimer2()
                    qRCodeTimer2 = Timer()
                    qRCodeTimer2?.schedule(object : TimerTask() {
                        override fun run() {
                            //加减了轮询 当app置后台时 不刷新
                            if (myBeanDetailsActivity.isFront) {
                                OkHttpUtil.post(myBeanDetailsActivity,
                                        Request.Builder().url(UrlConst.personal_mybeans_yearcard_refreshCode).tag(myBeanDetailsActivity),
                                        FormBody.Builder().apply {
                                            add("utid", data.utid)
                                        },
                                        object : ResultCallBack<BaseV3<personal_mybeans_yearcard_refreshCode>>() {
                                            // The text code and the QR image are both replaced
                                            // together, so they always show the same code.
                                            override fun success(t: BaseV3<personal_mybeans_yearcard_refreshCode>) {
                                                if (t.code == Code.SUCCESS.code) {
                                                    t.data?.let {
                                                        myBeanDetailsActivity.findViewById<TextView>(R.id.ticketIdTV).text = it.code
                                                        myBeanDetailsActivity.findViewById<ImageView>(R.id.qrCodeIV).setImageBitmap(CodeUtils.createImage(getCodeStr(myBeanDetailsActivity, it.code), 400, 400, null))
                                                    }
                                                }
                                            }

                                            override fun error(msg: String) {
                                            }
                                        })
                            }
                        }
                    }, delay, delay)
                }

                3 -> {//核销
                    // Stops the scan poll only; the code-refresh timer keeps its schedule.
                    cancelQRCodeTimer1()

                    // The scan card exists only if an earlier status-1 pass inflated it.
                    if (myBeanDetailsActivity.findViewById<CardView>(R.id.scanVSID) != null) {
                        myBeanDetailsActivity.findViewById<CardView>(R.id.scanVSID).visibility = View.GONE
                    }


                    // true means this helper showed the unused state earlier and no comment has
                    // been sent yet, so the user is offered a comment.
                    if (showComment) {
                        if (myBeanDetailsActivity.findViewById<CardView>(R.id.scanSuccessVSID) == null) {
                            myBeanDetailsActivity.findViewById<ViewStub>(R.id.scanSuccessVS).inflate()
                        }

                        myBeanDetailsActivity.findViewById<TextView>(R.id.scanSuccessTV).text = myBeanDetailsActivity.getString(R.string.has_bean_complete)
                        myBeanDetailsActivity.findViewById<TextView>(R.id.scanSuccessBnTV).text = myBeanDetailsActivity.getString(R.string.comment_now)
                        myBeanDetailsActivity.findViewById<TextView>(R.id.scanSuccessBnTV).setOnClickListener(
                                object : View.OnClickListener {
                                    override fun onClick(v: View?) {
                                        Intent(myBeanDetailsActivity, CommentActivity::class.java).also {
                                            // The comment screen gets the utid under the key
                                            // "id2", plus the shop and yuseid values from the same
                                            // data.
                                            it.putExtra("id2", data.utid)
                                            it.putExtra("shopid", data.shopid)
                                            it.putExtra("yuseid", data.yuseid)
                                            // Request code 1003 marks the comment screen's result
                                            // for the activity.
                                            myBeanDetailsActivity.startActivityForResult(it, 1003)

                                        }
                                    }
                                }
                        )
                    } else {
                        // Hides the comment prompt left over from an earlier status-3 pass, for
                        // example after notifyCommentSuccess().
                        if (myBeanDetailsActivity.findViewById<CardView>(R.id.scanSuccessVSID) != null) {
                            myBeanDetailsActivity.findViewById<CardView>(R.id.scanSuccessVSID).visibility = View.GONE
                        }

                        // Same inflate-once check, using the used card's id.
                        if (myBeanDetailsActivity.findViewById<CardView>(R.id.tQBUsedVSID) == null) {
                            myBeanDetailsActivity.findViewById<ViewStub>(R.id.tQBUsedVS).inflate()
                        }

                        // The last consume time comes from data.useTime formatted by
                        // Common.timeFormatB, after the localized label and a full-width colon.
                        myBeanDetailsActivity.findViewById<TextView>(R.id.tQBLastUseTimeTV).text = "${myBeanDetailsActivity.getString(R.string.last_consume_time)}：${Common.timeFormatB(data.useTime)}"
                    }
                }
            }


            //信息
            run {
                // The view's tag holds the list that backs InfoAdapter; it is created on the first
                // call only.
                val recyclerView = myBeanDetailsActivity.findViewById<RecyclerView>(R.id.orderInfoRV)

                // Later calls reuse the same list object, so the adapter sees each refill without
                // being set again.
                if (recyclerView.tag == null) {
                    recyclerView.tag = arrayListOf<InfoItemBean>()
                    recyclerView.layoutManager = LinearLayoutManager(myBeanDetailsActivity)
                    recyclerView.adapter = InfoAdapter(recyclerView.tag as ArrayList<InfoItemBean>, myBeanDetailsActivity)
                }


                (recyclerView.tag as ArrayList<InfoItemBean>).let {
                    // Clearing first means a null process leaves the list empty, and the section
                    // is then hidden below.
                    it.clear()
                    data.process?.forEach { value ->
                        it.add(InfoItemBean(value))
                    }

                    recyclerView.adapter?.notifyDataSetChanged()

                    // An empty list hides the RecyclerView; any entry shows it.
                    if (it.isEmpty()) {
                        myBeanDetailsActivity.findViewById<RecyclerView>(R.id.orderInfoRV).visibility = View.GONE
                    } else {
                        myBeanDetailsActivity.findViewById<RecyclerView>(R.id.orderInfoRV).visibility = View.VISIBLE
                    }
                }
            }

            //设施可换门店
            run {
                // Inflates the shop section once, before the request below, so the response can
                // find applyBusinessRV and applyBusinessVSID.
                if (myBeanDetailsActivity.findViewById<LinearLayout>(R.id.applyBusinessVSID) == null) {
                    myBeanDetailsActivity.findViewById<ViewStub>(R.id.applyBusinessVS).inflate()
                }

                // The request is sent before the tag and adapter below are set, and the reply
                // arrives later on the callback.
                postApplyBusiness(myBeanDetailsActivity, data.productid)

                myBeanDetailsActivity.findViewById<RecyclerView>(R.id.applyBusinessRV).apply {
                    // A new empty list goes into the tag on each call, with an adapter on it, and
                    // an extra divider decoration is added each time. The shop-list callback reads
                    // whichever list is in the tag when the response arrives.
                    this.tag = arrayListOf<product_shop_list.DataBean>()
                    this.adapter = ApplyBusinessAdapter(context, tag as ArrayList<storeProduct_storeList>, ApplyBusinessFragment.Type.DISTANCE)
                    this.layoutManager = LinearLayoutManager(context)
                    this.addItemDecoration(SimpleDividerItemDecoration(context, 1).apply {
                        showVerticalFirst = false
                    })
                }
            }

        }
    }

    /**
     * Fetches the shops for the product, sorted by DISTANCE, and fills the list held in
     * applyBusinessRV's tag.
     */
    private fun postApplyBusiness(myBeanDetailsActivity: MyBeanDetailsActivity, productid: String) {
        OkHttpUtil.post(myBeanDetailsActivity,
                Request.Builder().url(UrlConst.product_shop_list).tag(myBeanDetailsActivity),
                FormBody.Builder().apply {
                    add("productid", productid)
                    // When no location is known, lng and lat are left out (OkHttp refuses a null value).
                    myBeanDetailsActivity.longitude?.let { add("lng", it.toString()) }
                    myBeanDetailsActivity.latitude?.let { add("lat", it.toString()) }
                    // The sort key is the numeric value of ApplyBusinessFragment.Type.DISTANCE,
                    // the same type the adapter was given.
                    add("sort", ApplyBusinessFragment.Type.DISTANCE.i.toString())
                },
                object : ResultCallBack<product_shop_list>() {
                    override fun success(t: product_shop_list) {
                        if (t.code == Code.SUCCESS.code) {
                            myBeanDetailsActivity.findViewById<RecyclerView>(R.id.applyBusinessRV).apply {
                                // Reads the list that is in the tag when the reply arrives, so it
                                // depends on handle() having set the tag already.
                                val list = tag as ArrayList<product_shop_list.DataBean>
                                list.clear()
                                t.data?.let { data ->
                                    list.addAll(data)
                                }
                                adapter?.notifyDataSetChanged()

                                // An empty or null result hides the whole shop section rather than
                                // just the list.
                                if (list.isEmpty()) {
                                    myBeanDetailsActivity.findViewById<LinearLayout>(R.id.applyBusinessVSID).visibility = View.GONE
                                } else {
                                    myBeanDetailsActivity.findViewById<LinearLayout>(R.id.applyBusinessVSID).visibility = View.VISIBLE
                                }
                            }
                        } else {
                            // A non-success code shows the server's message and leaves the list as
                            // it was.
                            myBeanDetailsActivity.toast(t.msg)
                        }
                    }

                    override fun error(msg: String) {
                        myBeanDetailsActivity.toast(msg)
                    }
                }
        )
    }

    /**
     * Builds the QR payload as JSON through OkHttpUtil's Gson instance and logs it. The type value
     * is always "6", the same as in the scan poll.
     */
    private fun getCodeStr(myBeanDetailsActivity: MyBeanDetailsActivity, code: String): String {
        // The coordinates go through Kotlin's toString(), so when no location is known each field
        // holds the text "null".
        return OkHttpUtil.gson.toJson(TimeQuantumBeanQRBean(code, "6", myBeanDetailsActivity.longitude.toString(), myBeanDetailsActivity.latitude.toString())).also {
            LLog.d(TAG, it)
        }
    }

    private fun cancelQRCodeTimer1() {
        qRCodeTimer1?.cancel()
        // purge() drops the cancelled tasks from the queue. A cancelled Timer cannot be scheduled
        // again, which is why callers create a new one after cancelling.
        qRCodeTimer1?.purge()
    }

    private fun cancelQRCodeTimer2() {
        qRCodeTimer2?.cancel()
        qRCodeTimer2?.purge()
    }

    /**
     * Each Timer keeps its own thread until it is cancelled, so the owner calls this when the
     * screen closes to stop both pollers.
     */
    fun cancelAllTimer() {
        cancelQRCodeTimer1()
        cancelQRCodeTimer2()
    }

    /**
     * Clearing the flag before refresh() makes the next status-3 pass show the last-use card
     * instead of the comment prompt.
     */
    fun notifyCommentSuccess() {
        showComment = false
        myBeanDetailsActivity.refresh()
    }
}

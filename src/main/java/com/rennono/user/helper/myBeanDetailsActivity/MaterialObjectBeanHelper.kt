/*
 * Renders the physical-goods section of MyBeanDetailsActivity from one detail response. It
 * inflates the goods, scan and scan-success view stubs on demand, then fills the QR code, hints
 * and a row of action buttons according to the ticket order status, and lists the order process
 * and the product. State persists between calls through view tags: the action RecyclerView's tag
 * holds a BnTag whose data list backs its TagAdapter, and the order info RecyclerView's tag holds
 * the list behind its InfoAdapter, so each call clears and refills those lists in place. For
 * statuses 1 to 3 it also replaces the activity's timer with a two-second poll that asks the
 * server whether the code has been scanned and refreshes the activity when it has.
 */
package com.rennono.user.helper.myBeanDetailsActivity

import android.app.Activity
import android.content.Intent
import android.support.v4.content.ContextCompat
import android.support.v7.widget.CardView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.View.OnClickListener
import android.view.ViewStub
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.calnelor.baselibrary.BaseActivity
import cn.calnelor.baselibrary.Code
import cn.calnelor.baselibrary.MyPicasso
import cn.calnelor.baselibrary.adapter.TagAdapter
import cn.calnelor.baselibrary.enumzr.MyBeanType
import cn.calnelor.baselibrary.okhttp.OkHttpUtil
import cn.calnelor.baselibrary.okhttp.callBack.ResultCallBack

import com.rennono.user.R
import com.rennono.user.UrlConst
import com.rennono.user.activity.ApplyCustomerServiceActivity
import com.rennono.user.activity.CommentActivity
import com.rennono.user.activity.LogisticInfoActivity
import com.rennono.user.activity.MyBeanDetailsActivity
import com.rennono.user.activity.MyCommentActivity
import com.rennono.user.adapter.InfoAdapter
import com.rennono.user.bean.InfoItemBean
import com.rennono.user.bean.personal_mybeans_detail.personal_mybeans_detail_material_object
import com.rennono.user.bean.personal_mybeans_hasscan
import com.rennono.user.bean.tag.BaseV2
import com.rennono.user.decoration.SimpleDividerItemDecoration
import com.rennono.user.widget.dialogFragment.AlertDialog
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.uuzuche.lib_zxing.activity.CodeUtils

import okhttp3.FormBody
import okhttp3.Request

import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask

/**
 * 处理MyBeanDetailsActivity中的实物券详情
 */
class MaterialObjectBeanHelper {
    /**
     * Public entry point; it only forwards to zr, so it can be called again with a fresh response
     * to re-render the same views.
     */
    fun assist(myBeanDetailsActivity: MyBeanDetailsActivity, t: personal_mybeans_detail_material_object) {
        zr(myBeanDetailsActivity, t)
    }

    /**
     * Every local helper and click listener below closes over activity and t, so button clicks and
     * the polling task read the response passed to this call.
     */
    private fun zr(activity: MyBeanDetailsActivity, t: personal_mybeans_detail_material_object) {

        // Posts the ticket order utid to the confirm-receive endpoint. On a success code it sets
        // RESULT_OK and triggers an automatic refresh on the srl layout; otherwise it toasts the
        // server message.
        fun confirmReceipt(utid: String) {
            // The loading dialog is dismissed in both success and error, so every exit path of the
            // request closes it.
            activity.showLoadingDialog(false)

            OkHttpUtil.post(activity, Request.Builder()
                    .url(UrlConst.personal_mybeans_confirm_receive)
                    .tag(activity)
                    .post(FormBody.Builder()
                            .add("utid", utid)
                            .build())
                    .build(), object : ResultCallBack<BaseV2>() {
                override var toastNetworkError = true

                // Inside this callback t is the BaseV2 response and shadows the outer detail
                // response.
                override fun success(t: BaseV2) {
                    activity.dismissLoadingDialog()
                    if (t.code == Code.SUCCESS.code) {
                        activity.setResult(Activity.RESULT_OK)
                        activity.findViewById<SmartRefreshLayout>(R.id.srl).autoRefresh()
                    } else {
                        activity.toast(t.msg)
                    }
                }

                // On error the callback only closes the loading dialog; nothing is retried and the
                // activity result is left unchanged.
                override fun error(msg: String) {
                    activity.dismissLoadingDialog()
                }
            })
        }

        // Asks for confirmation before confirmReceipt runs; the negative button gets no listener,
        // so cancelling sends no request.
        fun confirmReceiptDialog(utid: String) {
            val builder = AlertDialog.Companion.Builder(activity)
            builder.setTitle(activity.resources.getString(R.string.hint_confirm_receipt))
            builder.setPositiveButton(activity.resources.getString(R.string.ok)) { _, _ ->
                confirmReceipt(utid)
            }
            builder.setNegativeButton(activity.resources.getString(R.string.cancel), null)
            // The dialog is shown only when the builder's context is a BaseActivity, because its
            // support fragment manager is needed; otherwise nothing appears and no request can be
            // sent.
            if (builder.context is BaseActivity) {
                builder.build().show((builder.context as BaseActivity).supportFragmentManager, "confirmReceiveDialog")
            }
        }

        // Same request and response handling as confirmReceipt, posted to the confirm-install
        // endpoint instead.
        fun confirmInstall(utid: String) {
            activity.showLoadingDialog(false)

            OkHttpUtil.post(activity, Request.Builder()
                    .url(UrlConst.personal_mybeans_confirm_install)
                    .tag(activity)
                    .post(FormBody.Builder()
                            .add("utid", utid)
                            .build())
                    .build(), object : ResultCallBack<BaseV2>() {
                override var toastNetworkError = true

                override fun success(t: BaseV2) {
                    activity.dismissLoadingDialog()
                    if (t.code == Code.SUCCESS.code) {
                        activity.setResult(Activity.RESULT_OK)
                        activity.findViewById<SmartRefreshLayout>(R.id.srl).autoRefresh()
                    } else {
                        activity.toast(t.msg)
                    }
                }

                override fun error(msg: String) {
                    activity.dismissLoadingDialog()
                }
            })
        }

        // Confirmation dialog for confirmInstall, shown under its own fragment tag with the same
        // BaseActivity check as confirmReceiptDialog.
        fun confirmInstallDialog(utid: String) {
            val builder = AlertDialog.Companion.Builder(activity)
            builder.setTitle(activity.resources.getString(R.string.hint_confirm_install))
            builder.setPositiveButton(activity.resources.getString(R.string.ok)) { _, _ ->
                confirmInstall(utid)
            }
            builder.setNegativeButton(activity.resources.getString(R.string.cancel), null)
            if (builder.context is BaseActivity) {
                builder.build().show((builder.context as BaseActivity).supportFragmentManager, "confirmInstallDialog")
            }
        }

        // A non-success response renders nothing and leaves the views as the previous call left
        // them.
        if (t.code == Code.SUCCESS.code) {
            val data = t.data

            // A ViewStub removes itself from the hierarchy when inflated, so the inflated layout's
            // id is checked first; calling inflate again would fail because the stub can no longer
            // be found. The parent is made clickable only on that first inflation.
            fun getGoodsVS() {
                if (activity.findViewById<LinearLayout>(R.id.goodsVSID) == null) {
                    activity.findViewById<ViewStub>(R.id.goodsVS).inflate()
                    activity.findViewById<LinearLayout>(R.id.parentCL).isClickable = true
                }
            }

            // Builds the action-button holder once and stores it as the RecyclerView's tag; later
            // calls only refill bnTag.data. The guard also keeps the divider decoration from being
            // added on every render, which would stack dividers.
            fun getBnGroup() {
                if (activity.findViewById<RecyclerView>(R.id.bnGroupRV).tag == null) {
                    val bnTag = BnTag(activity)
                    activity.findViewById<RecyclerView>(R.id.bnGroupRV).tag = bnTag
                    bnTag.data = ArrayList<TagAdapter.Item>()
                    bnTag.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
                    // The adapter is given the same list object as bnTag.data, so each status
                    // branch changes the buttons by clearing and adding to that list and then
                    // calling notifyDataSetChanged.
                    bnTag.adapter = TagAdapter(activity, bnTag.data).apply {
                        choiceTvBackgroundResource = R.drawable.bn_stroke_bg_light
                        choiceTvTextColor = ContextCompat.getColor(context, R.color.colorPrimary)
                    }
                    activity.findViewById<RecyclerView>(R.id.bnGroupRV).adapter = bnTag.adapter
                    activity.findViewById<RecyclerView>(R.id.bnGroupRV).layoutManager = bnTag.layoutManager
                    activity.findViewById<RecyclerView>(R.id.bnGroupRV).addItemDecoration(SimpleDividerItemDecoration(activity, 0, SimpleDividerItemDecoration.Type.C))
                }
            }

            // Both must run before the status branches, which cast the bnGroupRV tag to BnTag and
            // need it to be set.
            getGoodsVS()
            getBnGroup()

            // With no ticket order, the scan cards, buttons and polling are left as they were.
            data.ticketOrder?.let { ticketOrder ->

                fun getScanVS() {
                    // Inflates the scan card once, then shows it and fills in the consumption code
                    // and a 400 by 400 QR image of that code. The validity text is INVISIBLE
                    // rather than GONE, so it still keeps its space.
                    if (activity.findViewById<CardView>(R.id.scanVSID) == null) {
                        activity.findViewById<ViewStub>(R.id.scanVS).inflate()
                    }

                    activity.findViewById<CardView>(R.id.scanVSID).apply {
                        visibility = View.VISIBLE
                    }

                    activity.findViewById<TextView>(R.id.ticketIdTV).apply {
                        text = ticketOrder.consumptionCode
                    }

                    activity.findViewById<ImageView>(R.id.qrCodeIV).apply {
                        setImageBitmap(CodeUtils.createImage(ticketOrder.consumptionCode, 400, 400, null))
                    }

                    activity.findViewById<TextView>(R.id.termOfValidityTV).apply {
                        visibility = View.INVISIBLE
                    }
                }

                // Inflates the scan-success card at most once; unlike getScanVS it does not change
                // visibility.
                fun getScanSuccessVS() {
                    if (activity.findViewById<CardView>(R.id.scanSuccessVSID) == null) {
                        activity.findViewById<ViewStub>(R.id.scanSuccessVS).inflate()
                    }
                }

                // Runs for every status, so the scan card is inflated and visible before the when.
                // Statuses 4 and 5 hide it again, and statuses not listed keep it shown.
                getScanVS()

                when (ticketOrder.status) {
                    // Statuses 1 and 2 show the code for the merchant to scan, with the hint that
                    // receipt is confirmed after the merchant scans. Example: status 1,
                    // acquisition 1 and canReturn 1 show the refund hint and two buttons. These
                    // are "view logistics", which toasts that nothing has shipped, and "confirm
                    // receipt". No refund button appears because acquisition is not 2.
                    1, 2 -> {
                        getScanVS()

                        activity.findViewById<TextView>(R.id.ticketIdTV).apply {
                            text = ticketOrder.consumptionCode
                        }

                        activity.findViewById<TextView>(R.id.scanHintTV).apply {
                            text = "商家扫码后将确认收货"
                        }

                        activity.findViewById<ImageView>(R.id.qrCodeIV).apply {
                            setImageBitmap(CodeUtils.createImage(ticketOrder.consumptionCode, 400, 400, null))
                        }

                        // The refund hint and the refund button split on acquisition. The hint
                        // shows for any acquisition other than 2, while the refund button below
                        // needs acquisition 2 and canReturn 1.
                        if (ticketOrder.acquisition != 2) {
                            activity.findViewById<TextView>(R.id.refundHintTV).apply {
                                visibility = View.VISIBLE
                            }
                            RefundHintTVHelper.assist(activity.findViewById<TextView>(R.id.refundHintTV), activity)
                        } else {
                            activity.findViewById<TextView>(R.id.refundHintTV).apply {
                                visibility = View.GONE
                            }
                        }

                        activity.findViewById<LinearLayout>(R.id.termOfValidityLL).apply {
                            visibility = View.GONE
                        }

                        activity.findViewById<RecyclerView>(R.id.bnGroupRV).apply {
                            (tag as BnTag).apply {
                                // Clearing first is needed because the same list persists across
                                // renders; without it, buttons from a previous status would
                                // remain.
                                this.data.clear()

                                // Only status 2 can open the logistics screen, and only when
                                // isExpress is true at click time; status 1 always toasts that the
                                // goods have not been shipped yet.
                                if (ticketOrder.status == 2) {
                                    this.data.add(TagAdapter.Item("查看物流", tvBackgroundResource, tvTextColor, tvTextSize, OnClickListener {
                                        if (t.data.isExpress) {
                                            activity.startActivity(Intent(activity, LogisticInfoActivity::class.java).apply {
                                                putExtra("utid", t.data.ticketOrder!!.utid)
                                            })
                                        } else {
                                            activity.toast("对不起，没有物流信息")
                                        }
                                    }))
                                } else {
                                    this.data.add(TagAdapter.Item("查看物流", tvBackgroundResource, tvTextColor, tvTextSize, OnClickListener {
                                        activity.toast("对不起，还没有发货")
                                    }))
                                }

                                this.data.add(TagAdapter.Item("确认收货", tvBackgroundResource, tvTextColor, tvTextSize, OnClickListener {
                                    confirmReceiptDialog(t.data.ticketOrder.utid)
                                }))

                                // Example: status 2, canReturn 1 and acquisition 2 yield three
                                // buttons in the order view logistics, confirm receipt, apply
                                // refund, and the refund hint above is hidden.
                                if (ticketOrder.canReturn == 1 && ticketOrder.acquisition == 2) {
                                    this.data.add(TagAdapter.Item("申请退款", tvBackgroundResource, tvTextColor, tvTextSize, OnClickListener {
                                        // Started for result with request code 1001; the extras
                                        // carry the bean type, the product and the utid of this
                                        // ticket order.
                                        activity.startActivityForResult(Intent(activity, ApplyCustomerServiceActivity::class.java).apply {
                                            putExtra("MyBeanType", MyBeanType.MATERIAL_OBJECT)
                                            putExtra("data", t.data.product)
                                            putExtra("utid", t.data.ticketOrder.utid)
                                        }, 1001)
                                    }))
                                }

                                // The whole set is notified because the button list was rebuilt in
                                // place.
                                adapter.notifyDataSetChanged()
                            }
                        }

                        // Any earlier poll is cancelled and purged before a new Timer is created,
                        // so re-rendering replaces the poller instead of adding a second one.
                        activity.timer?.cancel()
                        activity.timer?.purge()
                        activity.timer = Timer()
                        // The first run comes after 2000 ms and then one every 2000 ms, on the
                        // Timer's own background thread. Requests are sent only while
                        // activity.isFront is true; the timer keeps ticking otherwise.
                        activity.timer?.schedule(object : TimerTask() {
                            override fun run() {
                                if (activity.isFront) {
                                    // The utid comes from the outer detail response captured by
                                    // this call; type is 2 here and 3 in the status 3 poll.
                                    OkHttpUtil.post(activity, Request.Builder()
                                            .url(UrlConst.personal_mybeans_hasscan)
                                            .tag(activity)
                                            .post(FormBody.Builder()
                                                    .add("utid", t.data.ticketOrder!!.utid)
                                                    .add("type", 2.toString())
                                                    .build())
                                            .build(), object : ResultCallBack<personal_mybeans_hasscan>() {
                                        // Inside this callback t is the hasscan response, not the
                                        // detail response. When hasScan is 1 the result is set to
                                        // OK and the activity reloads through refresh(). Any other
                                        // value, a missing data field or a non-success code leaves
                                        // the poll running.
                                        override fun success(t: personal_mybeans_hasscan) {
                                            if (t.code == Code.SUCCESS.code) {
                                                t.data?.let {
                                                    if (it.hasScan == 1) {
                                                        activity.setResult(Activity.RESULT_OK)

                                                        activity.refresh()
                                                    }
                                                }
                                            }
                                        }

                                        // Errors are ignored; the next tick simply tries again.
                                        override fun error(msg: String) {
                                        }
                                    })
                                }
                            }
                        }, 2000, 2000)
                    }

                    // Status 3 reuses the scan card with the hint that installation is confirmed
                    // after the merchant scans. Its buttons come in this order: view logistics,
                    // which opens the logistics screen whenever isExpress is true, then apply
                    // refund when allowed, then confirm install.
                    3 -> {
                        getScanVS()

                        activity.findViewById<TextView>(R.id.ticketIdTV).apply {
                            text = ticketOrder.consumptionCode
                        }

                        activity.findViewById<TextView>(R.id.scanHintTV).apply {
                            text = "商家扫码后将确认安装"
                        }

                        activity.findViewById<ImageView>(R.id.qrCodeIV).apply {
                            setImageBitmap(CodeUtils.createImage(ticketOrder.consumptionCode, 400, 400, null))
                        }

                        if (ticketOrder.acquisition != 2) {
                            activity.findViewById<TextView>(R.id.refundHintTV).apply {
                                visibility = View.VISIBLE
                            }
                            RefundHintTVHelper.assist(activity.findViewById<TextView>(R.id.refundHintTV), activity)
                        } else {
                            activity.findViewById<TextView>(R.id.refundHintTV).apply {
                                visibility = View.GONE
                            }
                        }

                        activity.findViewById<LinearLayout>(R.id.termOfValidityLL).apply {
                            visibility = View.GONE
                        }

                        activity.findViewById<RecyclerView>(R.id.bnGroupRV).apply {
                            (tag as BnTag).apply {
                                this.data.clear()

                                this.data.add(TagAdapter.Item("查看物流", tvBackgroundResource, tvTextColor, tvTextSize, OnClickListener {
                                    if (t.data.isExpress) {
                                        activity.startActivity(Intent(activity, LogisticInfoActivity::class.java).apply {
                                            putExtra("utid", t.data.ticketOrder!!.utid)
                                        })
                                    } else {
                                        activity.toast("对不起，没有物流信息")
                                    }
                                }))

                                if (ticketOrder.canReturn == 1 && ticketOrder.acquisition == 2) {
                                    this.data.add(TagAdapter.Item("申请退款", tvBackgroundResource, tvTextColor, tvTextSize, OnClickListener {
                                        activity.startActivityForResult(Intent(activity, ApplyCustomerServiceActivity::class.java).apply {
                                            putExtra("MyBeanType", MyBeanType.MATERIAL_OBJECT)
                                            putExtra("data", t.data.product)
                                            putExtra("utid", t.data.ticketOrder.utid)
                                        }, 1001)
                                    }))
                                }

                                this.data.add(TagAdapter.Item("确认安装", tvBackgroundResource, tvTextColor, tvTextSize, OnClickListener {
                                    confirmInstallDialog(t.data.ticketOrder.utid)
                                }))

                                adapter.notifyDataSetChanged()
                            }
                        }

                        // The previous timer, possibly started by a status 1 or 2 render, is
                        // replaced here the same way.
                        activity.timer?.cancel()
                        activity.timer?.purge()
                        activity.timer = Timer()
                        activity.timer?.schedule(object : TimerTask() {
                            // Same two-second poll as statuses 1 and 2 but with type 3, and a
                            // confirmed scan only calls refresh() without setting RESULT_OK.
                            override fun run() {
                                if (activity.isFront) {
                                    OkHttpUtil.post(activity, Request.Builder()
                                            .url(UrlConst.personal_mybeans_hasscan)
                                            .tag(activity)
                                            .post(FormBody.Builder()
                                                    .add("utid", t.data.ticketOrder!!.utid)
                                                    .add("type", 3.toString())
                                                    .build())
                                            .build(), object : ResultCallBack<personal_mybeans_hasscan>() {
                                        override fun success(t: personal_mybeans_hasscan) {
                                            if (t.code == Code.SUCCESS.code) {
                                                t.data?.let {
                                                    if (it.hasScan == 1) {
                                                        activity.refresh()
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
                    }

                    // Statuses 4 and 5 swap the scan card for the scan-success card. This branch
                    // neither cancels nor creates a timer.
                    4, 5 -> {
                        // The scan card may never have been inflated, in which case findViewById
                        // returns null and there is nothing to hide.
                        if (activity.findViewById<CardView>(R.id.scanVSID) != null) {
                            activity.findViewById<CardView>(R.id.scanVSID).apply {
                                visibility = View.GONE
                            }
                        }

                        getScanSuccessVS()

                        // A hasComment of 0 offers "comment now", which opens CommentActivity for
                        // result with code 1003, passing the utid and shop id. A value of 1 opens
                        // the user's comment list. Any other value leaves the button text and
                        // listener as they were.
                        activity.findViewById<TextView>(R.id.scanSuccessBnTV).let { scanSuccessBnTV ->
                            when (ticketOrder.hasComment) {
                                0 -> {
                                    scanSuccessBnTV.text = activity.getString(R.string.comment_now)
                                    scanSuccessBnTV.setOnClickListener {
                                        activity.startActivityForResult(Intent(activity, CommentActivity::class.java).apply {
                                            putExtra("id2", t.data.ticketOrder!!.utid)
                                            putExtra("shopid", t.data.ticketOrder.shopid)
                                        }, 1003)
                                    }
                                }
                                1 -> {
                                    scanSuccessBnTV.text = activity.getString(R.string.me_comment)
                                    scanSuccessBnTV.setOnClickListener {
                                        activity.startActivity(Intent(activity, MyCommentActivity::class.java))
                                    }
                                }
                            }
                        }

                        activity.findViewById<RecyclerView>(R.id.bnGroupRV).apply {
                            ((tag as BnTag)).apply {
                                // Only the logistics button remains, plus the refund button when
                                // canReturn is 1 and acquisition is 2; no confirm action is
                                // offered in these statuses.
                                this.data.clear()

                                this.data.add(TagAdapter.Item("查看物流", tvBackgroundResource, tvTextColor, tvTextSize, OnClickListener {
                                    if (t.data.isExpress) {
                                        activity.startActivity(Intent(activity, LogisticInfoActivity::class.java).apply {
                                            putExtra("utid", t.data.ticketOrder!!.utid)
                                        })
                                    } else {
                                        activity.toast("对不起，没有物流信息")
                                    }
                                }))

                                // The success text depends on status: 4 reads "installation
                                // completed" and 5 reads "completed".
                                when (ticketOrder.status) {
                                    4 -> {
                                        activity.findViewById<TextView>(R.id.scanSuccessTV).apply {
                                            text = "已安装完成"
                                        }
                                    }
                                    5 -> {
                                        activity.findViewById<TextView>(R.id.scanSuccessTV).apply {
                                            text = "已完成"
                                        }
                                    }
                                }

                                if (ticketOrder.canReturn == 1 && ticketOrder.acquisition == 2) {
                                    this.data.add(TagAdapter.Item("申请退款", tvBackgroundResource, tvTextColor, tvTextSize, OnClickListener {
                                        activity.startActivityForResult(Intent(activity, ApplyCustomerServiceActivity::class.java).apply {
                                            putExtra("MyBeanType", MyBeanType.MATERIAL_OBJECT)
                                            putExtra("data", t.data.product)
                                            putExtra("utid", t.data.ticketOrder.utid)
                                        }, 1001)
                                    }))
                                }

                                adapter.notifyDataSetChanged()
                            }
                        }
                    }
                    else -> {
                    }
                }
            }

            // The order process entries are rendered into orderInfoRV, whose tag holds the backing
            // list after the first call.
            data.process?.let { process ->
                activity.findViewById<RecyclerView>(R.id.orderInfoRV).let { orderInfoRV ->
                    if (orderInfoRV.tag == null) {
                        // This list is handed to InfoAdapter and stored as the tag so later calls
                        // can refill it in place; it shadows the outer data variable.
                        val data = ArrayList<InfoItemBean>()
                        orderInfoRV.tag = data

                        orderInfoRV.layoutManager = LinearLayoutManager(activity)

                        orderInfoRV.adapter = InfoAdapter(data, activity)
                    }

                    val data = orderInfoRV.tag as ArrayList<InfoItemBean>

                    // Clearing before adding keeps a re-render from duplicating entries; an empty
                    // process list leaves the RecyclerView empty.
                    data.clear()
                    process.forEach {
                        data.add(InfoItemBean(it))
                    }

                    orderInfoRV.adapter?.notifyDataSetChanged()
                }
            }

            // With a product, its image is loaded into the goods card and its name becomes the
            // title; this relies on getGoodsVS having inflated that card earlier in the call.
            data.product?.let { product ->
                MyPicasso.get().load(product.categoryImg)?.into(activity.findViewById<ImageView>(R.id.goodsImgIV))

                activity.findViewById<TextView>(R.id.goodsTitleTV).apply {
                    text = product.name
                }
            }
        }
    }
}

/*
 * Fills the gift pack order details screen from the detail reply. On a success code it switches
 * the progress layout to its content view. If data is present, it writes the order fields into
 * text views and rebuilds the bottom button list kept in the bnGroupRV tag, choosing the buttons
 * by order status. It then shows or hides the first payment and tail payment panels by pay way and
 * status, and refills the contact, parking and agreement sections. The activity owns the lists and
 * adapters used here; this observer only clears, refills and notifies them, so it assumes they
 * already exist. An error switches the progress layout to its error state.
 */
package com.rennono.user.activity

import android.app.Activity
import android.content.DialogInterface
import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewStub
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TableLayout
import android.widget.TextView

import cn.calnelor.baselibrary.Code
import cn.calnelor.baselibrary.LLog
import cn.calnelor.baselibrary.adapter.TagAdapter
import cn.calnelor.baselibrary.beanV2.BaseV4
import cn.calnelor.baselibrary.progressactivity.ProgressLinearLayout
import cn.calnelor.baselibrary.util.TimeUtils
import cn.calnelor.baselibrary.widget.MoneyLinearLayout
import cn.calnelor.basemodule.CustomDisposableObserver

import com.rennono.user.R
import com.rennono.user.bean.InfoItemBean
import com.rennono.user.beanV2.order_gift_detail
import com.rennono.user.enum_.InfoItemType
import com.rennono.user.enum_.ThirdPartyPayWay
import com.rennono.user.enum_.giftPacks.OrderStatus
import com.rennono.user.enum_.giftPacks.PayWay
import com.rennono.user.widget.dialogFragment.AlertDialog.Companion.MessageBuilder

/**
 * 礼包详情接口请求回调
 */
class GiftPacksOrderDetailsPostObserver(
        internal val activity: GiftPacksOrderDetailsV2Activity
) :
        CustomDisposableObserver<BaseV4<order_gift_detail>>() {

    override fun onNext(t: BaseV4<order_gift_detail>) {
        super.onNext(t)
        // A non-success code changes nothing on screen: the content view is not shown and no field
        // is filled.
        if (t.code == Code.SUCCESS.code) {

            // The content view is shown before data is checked for null, so a success reply with
            // null data still shows the content view with whatever it held before.
            activity
                    .findViewById<ProgressLinearLayout>(R.id.progressL)
                    .showContent(
                            arrayListOf(com.rennono.user.R.id.progressRV)
                    )

            val data = t.data
            if (data != null) {

                //通用信息填充
                data.order?.also { order ->
                    activity.findViewById<TextView>(R.id.giftPacksOrderTV)?.text = order.orderCode
                    activity.findViewById<TextView>(R.id.giftPacksCommunityTV)?.text = order.communityName

                    activity.findViewById<MoneyLinearLayout>(R.id.giftPacksMoneyMLL)?.setMoneyTVText((order.orderAmount).toString())
                    activity.findViewById<TextView>(R.id.giftPacksTimeTV)?.text = TimeUtils.longToStringTimeD(order.createTime)

                    activity.findViewById<TextView>(R.id.giftPacksNameTV)?.text = order.giftName

                    // getType may find no match, so payWay is nullable. A null pay way gives null
                    // text here and falls to the empty else branch of the pay way when below.
                    val payWay = PayWay.getType(order.payMode)
                    activity.findViewById<TextView>(R.id.giftPacksPayWayTV)?.text = payWay?.s

                    //礼包状态 申请时的状态
                    val status = OrderStatus.getType(order.status)
                    //审核类型
                    val auditType = data.auditType

                    activity.findViewById<TextView>(R.id.giftPacksStateTV).let {

                        // Only TO_BE_ACTIVATED uses its status string as a format template, filled
                        // with payAmount converted by toString. Every other status shows its
                        // string as it is, and a null status gives null text.
                        it.text = when (status) {
                            OrderStatus.TO_BE_ACTIVATED -> status.s.format(
                                    order.payAmount.toString()
                            )

                            else -> status?.s
                        }
                    }

                    //底部按钮
                    activity.findViewById<RecyclerView>(R.id.bnGroupRV).let {
                        // The button list is read from the RecyclerView's tag, and the unchecked
                        // cast throws if the tag is null or not an ArrayList. The list is cleared
                        // here and refilled by at most one branch below. The adapter is notified
                        // once at the end of this block.
                        val dataList = it.tag as ArrayList<TagAdapter.Item>
                        val fontSize = activity.resources.getDimension(R.dimen.text_size_d)
                        //清空数据
                        dataList.clear()

                        //显示审核界面
                        fun showReviewUI() {
                            activity.findViewById<TableLayout>(R.id.reviewTL).visibility = View.VISIBLE
                        }

                        //隐藏审核界面
                        fun hideReviewUI() {
                            activity.findViewById<TableLayout>(R.id.reviewTL).visibility = View.GONE
                        }

                        //是加入套餐还是追加套餐
                        fun showParkingUI(auditType: Int?) {

                            //shouldHaveParkingInfo  是否要显示车位信息
                            when (auditType) {
                                // Both the buy and the increase audit types set
                                // shouldHaveParkingInfo to true, and the no-parking type sets it
                                // to false. Any other value, including null, leaves the activity's
                                // flag as it was.
                                AuditType.BUY_SERVICE -> {
                                    activity.shouldHaveParkingInfo = true
                                }
                                AuditType.INCREASE_SERVICE -> {
                                    activity.shouldHaveParkingInfo = true
                                }
                                AuditType.BUY_SERVICE_NO_PARKING -> {
                                    activity.shouldHaveParkingInfo = false
                                }
                            }

                        }

                        // Each status decides whether the review table is visible and adds exactly
                        // one button. A status with no branch, or a null status, leaves the list
                        // empty, so no bottom button is shown.
                        when (status) {
                            //待填写资料
                            OrderStatus.INFORMATION_REQUIRED -> {
                                // While information is still required, the review table is visible
                                // and the only button is cancel, which uses the activity's
                                // cancelOnClickListener.
                                showReviewUI()

                                //取消申请
                                dataList.add(TagAdapter.Item(
                                        activity.getString(R.string.cancel),
                                        R.drawable.bn_stroke_bg_dark,
                                        Color.BLACK,
                                        fontSize,
                                        activity.cancelOnClickListener
                                ))
                            }
                            //等待审核中
                            OrderStatus.IN_THE_PROCESSING -> {

                                // While the order is under review, the review table is hidden, the
                                // center content switches state and the submit button is removed.
                                // The pay and invoice image values are passed so the upload views
                                // can change state. Cancel stays available.
                                hideReviewUI()
                                //切换到审核中的显示
                                activity.switchCenterContentState(2)
                                activity.findViewById<Button>(R.id.submitDataB).visibility = View.GONE
                                //切换图片显示不可以点击
                                activity.changeUploadInfoViewState(arrayOf(data.payImg, data.invoiceImg))
                                //取消申请
                                dataList.add(TagAdapter.Item(
                                        activity.getString(R.string.cancel),
                                        R.drawable.bn_stroke_bg_dark,
                                        Color.BLACK,
                                        fontSize,
                                        activity.cancelOnClickListener
                                ))

                            }


                            //待签署/待激活
                            OrderStatus.TO_BE_ACTIVATED -> {
                                // An order waiting to be activated keeps the review table visible
                                // and offers only the package details button.
                                showReviewUI()

                                dataList.add(TagAdapter.Item(
                                        activity.resources.getString(R.string.set_meal_details),
                                        R.drawable.bn_stroke_bg_dark,
                                        Color.BLACK,
                                        fontSize,
                                        activity.viewDetailsOnClickListener
                                ))
                            }
                            //审核通过
                            OrderStatus.THROUGH -> {
                                // Approved and rejected orders both hide the review table, set the
                                // parking flag from auditType and restyle the bottom buttons
                                // before adding their single button.
                                hideReviewUI()
                                showParkingUI(auditType)

                                activity.changeBottomBnStyle()

                                dataList.add(TagAdapter.Item(
                                        activity.resources.getString(R.string.set_meal_details),
                                        R.drawable.bn_stroke_bg_dark,
                                        Color.BLACK,
                                        fontSize,
                                        activity.viewDetailsOnClickListener
                                ))


                            }
                            //审核不通过
                            OrderStatus.NOT_THROUGH -> {
                                hideReviewUI()
                                showParkingUI(auditType)

                                activity.changeBottomBnStyle()

                                dataList.add(TagAdapter.Item(
                                        activity.getString(R.string.view_reason),
                                        R.drawable.bn_stroke_bg_dark,
                                        Color.BLACK,
                                        fontSize,
                                        View.OnClickListener {
                                            // The dialog is built anew on each click. The
                                            // rejection reason is inserted into the
                                            // not_through_reason string, so a null reason is
                                            // formatted in as it is.
                                            MessageBuilder(activity)
                                                    .apply {
                                                        setMessage(
                                                                activity.getString(R.string.not_through_reason, data.reason))
                                                        setPositiveButton(
                                                                activity.getString(R.string.modification_info),
                                                                DialogInterface.OnClickListener { dialog, _ ->

                                                                    /*修改信息*/
                                                                    ModifyInfoV2Activity.start(
                                                                            activity,
                                                                            order.orderCode,
                                                                            order.contactUser,
                                                                            order.contactMobile,
                                                                            order.address,
                                                                            data.payImg,
                                                                            data.invoiceImg,
                                                                            data.parking,
                                                                            data.auditType
                                                                    )

                                                                    // After the edit screen is started, this screen sets
                                                                    // RESULT_OK, dismisses the dialog and finishes. The
                                                                    // caller receives an OK result and the edit screen
                                                                    // stays on top.
                                                                    activity.setResult(Activity.RESULT_OK)
                                                                    dialog.dismiss()
                                                                    activity.finish()
                                                                })
                                                    }
                                                    .build()
                                                    .show(activity.supportFragmentManager, "exit")
                                        }
                                ))
                            }
                            else -> {
                            }
                        }

                        activity.findViewById<TextView>(R.id.giftPacksNameTV)?.text = order.giftName

                        // Logs the number of buttons just built. The notify on the next line does
                        // nothing if no adapter is attached yet.
                        LLog.d(GiftPacksOrderDetailsV2Activity.TAG, "${dataList.size}----")
                        //更新底部按钮
                        activity.findViewById<RecyclerView>(R.id.bnGroupRV).adapter?.notifyDataSetChanged()
                    }



                    //第一次付款方式处理
                    when (payWay) {
                        // Online, event reservation and redemption code payments show the first
                        // payment panel with a date row and an amount row. Offline payment hides
                        // the panel. Any other pay way, or none, leaves the panel's visibility
                        // unchanged.
                        PayWay.ON_LINE,
                        PayWay.EVENT_RESERVATION,
                        PayWay.REDEMPTION_CODE
                        -> {
                            activity.findViewById<LinearLayout>(R.id.payInfoLL).visibility = View.VISIBLE

                            //支付信息--付款
                            activity.payInfoInfoData.clear()
                            // The rows are cleared before they are added, so repeated replies
                            // never duplicate them. The amount gets a yuan sign in front: a
                            // payAmount of 99 shows as ¥99.
                            activity.payInfoInfoData.add(InfoItemBean("支付日期", TimeUtils.longToStringTimeD(order.payTime), InfoItemType.LEFT_RIGHT))
                            activity.payInfoInfoData.add(InfoItemBean("支付金额", "¥${order.payAmount}", InfoItemType.LEFT_RIGHT))
                            activity.payInfoInfoAdapter.notifyDataSetChanged()
                        }

                        PayWay.UNDER_LINE -> {
                            activity.findViewById<LinearLayout>(R.id.payInfoLL).visibility = View.GONE
                        }

                        else -> {
                        }
                    }


                    //这里 是事件预约和兑换码支付的时候  显示尾款信息
                    data.tail?.also { tail ->
                        //获取第二次付款信息
                        if (payWay == PayWay.EVENT_RESERVATION ||
                                payWay == PayWay.REDEMPTION_CODE
                        ) {
                            // The tail payment panel appears only when all three hold: tail data
                            // exists, the pay way is event reservation or redemption code, and the
                            // status is THROUGH.
                            if (status == OrderStatus.THROUGH) {//只有在审核通过时会显示尾款支付信息
                                // A ViewStub can be inflated only once and is replaced by its
                                // layout. So the stub is inflated only while the tail money view
                                // is not yet in the hierarchy, and later replies reuse the
                                // inflated views.
                                if (activity.findViewById<MoneyLinearLayout>(R.id.second_payment_amount_mll) == null) {
                                    activity.findViewById<ViewStub>(R.id.second_payment_vs).inflate()
                                }
                                activity.findViewById<MoneyLinearLayout>(R.id.second_payment_amount_mll).setMoneyTVText(tail.tailPayAmount)
                                // An unknown tail pay type gives null text. The amount is passed
                                // straight to setMoneyTVText with no conversion.
                                activity.findViewById<TextView>(R.id.second_payment_way_tv).text = ThirdPartyPayWay.getType(tail.tailPayType)?.s
                                activity.findViewById<TextView>(R.id.second_payment_time_tv).text = TimeUtils.longToStringTimeD(tail.tailPayTime)
                            }
                        }
                    }
                }

                //填写资料--联系人信息  填写资料时
                activity.fixInAdvanceInfoData.clear()
                //填写资料时填写联系人信息
                activity.fixInAdvanceInfoData.add(InfoItemBean("收货人姓名", data.contactUser, InfoItemType.LEFT_RIGHT))
                // These contact rows come from the top-level data, not from order, so they are
                // filled even when order is null. The list is cleared first, so each reply leaves
                // exactly three rows.
                activity.fixInAdvanceInfoData.add(InfoItemBean("收货人电话", data.contactMobile, InfoItemType.LEFT_RIGHT))
                activity.fixInAdvanceInfoData.add(InfoItemBean("收货人地址", data.address, InfoItemType.LEFT_RIGHT))

                //更新联系人信息UI
                activity.fixInAdvanceInfoInfoAdapter.notifyDataSetChanged()


                //填写资料--车位信息 填写资料时
                data.parking?.also { parking ->
                    //填写资料时填写车位信息
                    activity.propertyRightsData.clear()
                    // The parking rows are replaced only when parking is non-null. When it is
                    // null, the list and its adapter keep whatever a previous reply put there.
                    activity.propertyRightsData.add(InfoItemBean("姓名", parking.name, InfoItemType.LEFT_RIGHT))
                    activity.propertyRightsData.add(InfoItemBean("身份证", parking.idCard, InfoItemType.LEFT_RIGHT))
                    activity.propertyRightsData.add(InfoItemBean("收货地址", parking.address, InfoItemType.LEFT_RIGHT))
                    activity.propertyRightsData.add(InfoItemBean("车位信息", parking.parkingSpace, InfoItemType.LEFT_RIGHT))

                    //更新 车位信息UI
                    activity.propertyRightsInfoAdapter.notifyDataSetChanged()
                }

                //退款须知及协议链接
                activity.initProtocolView(data.agreement)
            }
        }

    }

    /**
     * Only the error state is shown here, and no loading dialog is dismissed. The content and
     * lists keep their earlier values.
     */
    override fun onError(e: Throwable) {
        super.onError(e)
        //UI 处理
        activity.showError(activity.findViewById<ProgressLinearLayout>(R.id.progressL))
    }

}

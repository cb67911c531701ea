/*
 * Shows the details of a product order in shipStatus 0, 1 or 2 inside the base activity's layout.
 * onCreate inflates this page into content_layout and calls refresh(). onPostSuccess takes the
 * loaded userProduct_entity_detail and picks a button-group ViewStub by shipStatus. It attaches
 * this activity as click listener to that group's buttons, then fills the address, price, order
 * and express fields. onClick lets the base class run first and itself handles only the copy
 * button, reading the tracking number that onPostSuccess stored in the button's tag.
 */
package com.rennono.user.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.support.v4.widget.NestedScrollView
import android.view.View
import android.view.ViewStub
import android.widget.LinearLayout
import android.widget.TextView
import cn.calnelor.baselibrary.util.Common
import com.rennono.user.R
import com.rennono.user.beanV2.userProduct_entity_detail
import com.rennono.user.enum_.ThirdPartyPayWay

class CommodityOrderDetailsActivity : BaseCommodityOrderDetailsActivity(), View.OnClickListener {

    /**
     * The base implementation always runs first. The only id handled here is the copy button, and
     * any other id ends after super.onClick. The refund, confirm and delete buttons are wired to
     * this listener below but are not matched in this `when`.
     */
    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.copy_express_delivery_order_id_bn -> {
                // The tag holds the tracking number set in onPostSuccess
                var cmb = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // The cast is sound because onPostSuccess attaches this listener only in the same
                // step where it sets the String tag, which happens for shipStatus 1 or 2.
                cmb.setPrimaryClip(ClipData.newPlainText("orderId", v.tag as String))
                toast(getString(R.string.already_copy))
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // attachToRoot=true puts the page inside the base layout's NestedScrollView. refresh()
        // comes after it so the views looked up in onPostSuccess already exist.
        layoutInflater.inflate( R.layout.activity_commodity_order_details,this.findViewById<NestedScrollView>(R.id.content_layout),true)
        refresh()
    }

    override fun onPostSuccess(data: userProduct_entity_detail) {
        super.onPostSuccess(data)
        // Each branch inflates its own ViewStub before looking up request_a_refund_text and the
        // other buttons, because those ids exist only once the stub is inflated. For any
        // shipStatus other than 0, 1 or 2, no button group is set up.
        when(data.shipStatus) {
            0->{
                findViewById<TextView>(R.id.state_text).setDrawableLeft(R.drawable.daifahuo)
                findViewById<TextView>(R.id.state_text).text = "待发货"
                findViewById<ViewStub>(R.id.to_be_delivered_bn_group_layout_stub).inflate()
                findViewById<TextView>(R.id.request_a_refund_text).setOnClickListener(this)
                // The tag passes the order's shipStatus and productName along with the refund
                // click.
                findViewById<TextView>(R.id.request_a_refund_text).tag = CommodityApplyForAfterSaleTag(data.shipStatus,data.productName)
                // The refund button is hidden unless sourceType is 1. For example, with sourceType
                // 2 the listener and tag are still set, but the view is GONE.
                if (data.sourceType != 1){
                    findViewById<TextView>(R.id.request_a_refund_text).visibility = View.GONE
                }
                // Both calls come after the visibility changes above, so they see the group's
                // final state.
                initBnStyle(findViewById(R.id.to_be_delivered_bn_group_layout))
                autoSwitchVisible(findViewById<LinearLayout>(R.id.to_be_delivered_bn_group_layout))
            }
            1->{
                findViewById<TextView>(R.id.state_text).setDrawableLeft(R.drawable.daishouhuo)
                findViewById<TextView>(R.id.state_text).text = "已发货"
                findViewById<ViewStub>(R.id.pending_receipt_bn_group_layout_stub).inflate()
                findViewById<TextView>(R.id.request_a_refund_text).setOnClickListener(this)
                findViewById<TextView>(R.id.request_a_refund_text).tag = CommodityApplyForAfterSaleTag(data.shipStatus,data.productName)
                findViewById<TextView>(R.id.confirm_receipt_text).setOnClickListener(this)
                if (data.sourceType != 1){
                    findViewById<TextView>(R.id.request_a_refund_text).visibility = View.GONE
                }
                initBnStyle(findViewById(R.id.pending_receipt_bn_group_layout))
                autoSwitchVisible(findViewById<LinearLayout>(R.id.pending_receipt_bn_group_layout))
            }
            2->{
                findViewById<TextView>(R.id.state_text).setDrawableLeft(R.drawable.tuikuanchenggong)
                findViewById<TextView>(R.id.state_text).text = "已完成"

                findViewById<ViewStub>(R.id.completed_bn_group_layout_stub).inflate()
                findViewById<TextView>(R.id.request_a_refund_text).setOnClickListener(this)
                findViewById<TextView>(R.id.request_a_refund_text).tag = CommodityApplyForAfterSaleTag(data.shipStatus,data.productName)
                findViewById<TextView>(R.id.delete_order_text).setOnClickListener(this)
                // isComment 1 hides the evaluation button without a listener. Any other value
                // keeps it visible and clickable.
                if (data.isComment == 1){
                    findViewById<TextView>(R.id.evaluation_commodity_text).visibility = View.GONE
                }else{
                    findViewById<TextView>(R.id.evaluation_commodity_text).setOnClickListener(this)
                }
                if (data.sourceType != 1){
                    findViewById<TextView>(R.id.request_a_refund_text).visibility = View.GONE
                }
                initBnStyle(findViewById(R.id.completed_bn_group_layout))
                autoSwitchVisible(findViewById<LinearLayout>(R.id.completed_bn_group_layout))
            }
        }
        findViewById<TextView>(R.id.receiver_address_text).text = data.address
        // A tab character separates the contact name from the mobile number.
        findViewById<TextView>(R.id.receiver_text).text = "${data.contactUser}\t${data.contactMobile}"
        findViewById<TextView>(R.id.commodity_total_price_text).text = "¥${data.totalPrice}"
        findViewById<TextView>(R.id.freight_price_text).text = "¥${data.shipPrice}"
        findViewById<TextView>(R.id.coupon_price_text).text = "-¥${data.couponPrice}"
        findViewById<TextView>(R.id.real_pay_money_text).text = "¥${data.payAmount}"

        findViewById<TextView>(R.id.order_id_text).text = "订单编号:${data.orderCode}"
        // When getType finds no match for payType, the elvis operator leaves the text after the
        // label empty.
        findViewById<TextView>(R.id.pay_way_text).text = "支付方式:${ThirdPartyPayWay.getType(data.payType)?.s?:""}"
        findViewById<TextView>(R.id.create_time_text).text = "创建时间:${Common.timeFormat(data.createTime)}"
        findViewById<TextView>(R.id.pay_time_text).text = "付款时间:${Common.timeFormat(data.payTime)}"
        // The express section is made visible only for statuses 1 and 2. For status 0 it keeps
        // whatever visibility the layout gives it.
        if (data.shipStatus == 1 || data.shipStatus == 2){
            findViewById<LinearLayout>(R.id.express_delivery_layout).visibility = View.VISIBLE
            findViewById<TextView>(R.id.express_delivery_company_text).text = "快递公司:${data.shipName}"
            findViewById<TextView>(R.id.express_delivery_order_id_text).text = "快递单号:${data.shipCode}"
            // onClick copies this tag to the clipboard.
            findViewById<TextView>(R.id.copy_express_delivery_order_id_bn).tag = data.shipCode.toString()
            findViewById<TextView>(R.id.copy_express_delivery_order_id_bn).setOnClickListener(this)
        }
    }
}

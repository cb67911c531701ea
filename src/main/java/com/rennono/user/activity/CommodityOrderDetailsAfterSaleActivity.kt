/*
 * Shows an order in an after-sale state, shipStatus 3, 4 or 5, on top of the base detail activity.
 * onCreate inflates the page into content_layout and calls refresh(). onPostSuccess inflates the
 * after-sale button group and sets this as listener on its buttons. That call compiles only
 * because the base class is a View.OnClickListener, since this class defines no onClick. It then
 * fills the refund rows through getText and sets the status icon and text. getText formats a
 * label/value pair with the label coloured.
 */
package com.rennono.user.activity

import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.support.v4.widget.NestedScrollView
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewStub
import android.widget.LinearLayout
import android.widget.TextView
import cn.calnelor.baselibrary.util.Common
import com.rennono.user.R
import com.rennono.user.beanV2.userProduct_entity_detail

class CommodityOrderDetailsAfterSaleActivity: BaseCommodityOrderDetailsActivity() {
    companion object {
        private const val TAG = "CommodityOrderDetailsAfterSaleActivity"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        layoutInflater.inflate( R.layout.activity_commodity_order_details_after_sale,this.findViewById<NestedScrollView>(R.id.content_layout),true)
        refresh()
    }

    override fun onPostSuccess(data: userProduct_entity_detail) {
        super.onPostSuccess(data)
        // The stub must be inflated before delete_order_text, contact_customer_service_text and
        // buy_again_text can be found.
        findViewById<ViewStub>(R.id.after_sale_bn_group_layout_stub).inflate()

        findViewById<TextView>(R.id.delete_order_text).setOnClickListener(this)
        findViewById<TextView>(R.id.contact_customer_service_text).setOnClickListener(this)
        findViewById<TextView>(R.id.buy_again_text).setOnClickListener(this)
        // The buy-again button carries the whole detail object in its tag.
        findViewById<TextView>(R.id.buy_again_text).tag = data

        findViewById<TextView>(R.id.refund_reason_text).text = getText("退款原因",data.refundReason)
        findViewById<TextView>(R.id.refund_money_text).text = getText("退款金额","¥${data.refundAmount}")
        findViewById<TextView>(R.id.refund_application_time_text).text = getText("申请时间",Common.timeFormat(data.refundTime))
        findViewById<TextView>(R.id.refund_order_id_text).text = getText("退款单号",data.refundCode)

        // Status 3 is a completed refund, 4 a pending request, and 5 a failure, which also shows
        // the failure-reason panel. Any other value leaves state_text as the layout has it.
        when(data.shipStatus){
            3->{
                findViewById<TextView>(R.id.state_text).setDrawableLeft(R.drawable.tuikuanchenggong)
                findViewById<TextView>(R.id.state_text).text = "退款成功"
            }
            5->{
                findViewById<TextView>(R.id.state_text).setDrawableLeft(R.drawable.tuikuanshibai)
                findViewById<TextView>(R.id.state_text).text = "退货失败"

                findViewById<ConstraintLayout>(R.id.reason_for_failure_layout).visibility = View.VISIBLE
                findViewById<TextView>(R.id.reason_for_failure_text).text = data.failReason.toString()

                findViewById<TextView>(R.id.delete_order_text).visibility = View.GONE
            }
            4->{
                findViewById<TextView>(R.id.state_text).setDrawableLeft(R.drawable.tuikuanzhong)
                findViewById<TextView>(R.id.state_text).text = "退款申请中"
                findViewById<TextView>(R.id.delete_order_text).visibility = View.GONE
            }
        }
        if (data.shipStatus == 4 || data.shipStatus == 5){
            findViewById<TextView>(R.id.delete_order_text).visibility = View.GONE
        }

        initBnStyle(findViewById<LinearLayout>(R.id.after_sale_bn_group_layout))
    }

    /**
     * With a non-null value the result is "name:" + tab + value, and only the "name:" part gets
     * main_textcolor_a. For example, name "X" and value "5" give "X:\t5" with the colour spanning
     * indices 0 to 2. A null value returns plain "name:" with no span.
     */
    private fun getText(name:String,value:String?):CharSequence{
        var str = "${name}:"
        return if (value == null){
            str
        }else {
            SpannableString("${str}\t${value}").apply {
                setSpan(ForegroundColorSpan(ContextCompat.getColor(this@CommodityOrderDetailsAfterSaleActivity,R.color.main_textcolor_a)),0,str.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            }
        }
    }
}

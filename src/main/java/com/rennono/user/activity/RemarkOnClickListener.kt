/*
 * Shows the order list entry's remark in a message dialog. Its single OK button has a listener
 * that ignores the press.
 */
package com.rennono.user.activity

import android.view.View

import com.rennono.user.R
import com.rennono.user.beanV2.order_gift_detail
import com.rennono.user.beanV2.order_gift_list
import com.rennono.user.enum_.giftPacks.OrderStatus
import com.rennono.user.widget.dialogFragment.AlertDialog

internal class RemarkOnClickListener(private val orderGiftList: order_gift_list, private val orderStatus: OrderStatus?, private val orderGiftDetail: order_gift_detail, private val subscriber: PostSubscriber) : View.OnClickListener {

    override fun onClick(view: View) {
        val builder = AlertDialog.Companion.MessageBuilder(this.subscriber.activity)
        builder.setMessage(this.orderGiftList.remark)
        builder.setPositiveButton(this.subscriber.activity.resources.getString(R.string.ok), NoOpDialogClickListener)
        val dialog = builder.build()
        // With isCancelable set to false, back presses and outside touches cannot dismiss the
        // dialog.
        dialog.isCancelable = false
        dialog.show(this.subscriber.activity.supportFragmentManager, "exit")
    }

}

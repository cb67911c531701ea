/*
 * A function object that maps an integer state to content on the subscriber's activity. It
 * switches the centre content and fills it from the order detail.
 */
package com.rennono.user.activity

import com.rennono.user.beanV2.order_gift_detail
import com.rennono.user.beanV2.order_gift_list
import com.rennono.user.enum_.giftPacks.OrderStatus

internal class OrderStateHandler(private val orderGiftList: order_gift_list, private val orderStatus: OrderStatus, private val orderGiftDetail: order_gift_detail, private val subscriber: PostSubscriber) : (Int) -> Unit {

    override fun invoke(state: Int) {
        // For example, state 1 shows content 1 and puts the bill code on the scan text. State 2
        // shows content 2 with the pay image and then the invoice image. Any other value,
        // including 0 or a negative number, falls through to content 3.
        when (state) {
            1 -> {
                this.subscriber.activity.switchCenterContentState(1)
                this.subscriber.activity.setScanTvState(this.orderGiftDetail.billCode)
            }
            2 -> {
                this.subscriber.activity.switchCenterContentState(2)
                this.subscriber.activity.changeUploadInfoViewState(arrayOf(this.orderGiftDetail.payImg, this.orderGiftDetail.invoiceImg))
            }
            else -> this.subscriber.activity.switchCenterContentState(3)
        }
    }

}

/*
 * Maps payment-way codes through i to constants; getType scans values() and returns null, not an
 * exception, for any unmatched code.
 */
package com.rennono.user.enum_.giftPacks

enum class PayWay(val i: Int,val s: String){
    UNDER_LINE(1,"线下支付"),
    ON_LINE(2,"线上支付"),
    EVENT_RESERVATION(3,"活动购买预订"),
    REDEMPTION_CODE(4,"兑换码")
    ;

    companion object{
        fun getType(state: Int): PayWay? {
            values().forEach {
                if (it.i==state) return it
            }
            return null
        }
    }
}

/*
 * Maps order status codes through i to text; getType returns null for unknown codes, and
 * TO_BE_ACTIVATED's text holds a %s placeholder that callers must fill in.
 */
package com.rennono.user.enum_.giftPacks

enum class OrderStatus(val i:Int,val s:String) {
    TO_BE_ACTIVATED(1,"待激活（已付定金%s元）"),
    TO_BE_ACTIVATED_BUT_INVALID(2,"待激活（已过期）"),
    INFORMATION_REQUIRED(3,"需要提交资料"),
    IN_THE_PROCESSING(4,"处理中"),
    THROUGH(5,"通过"),
    NOT_THROUGH(6,"未通过"),
    ;

    companion object{
        fun getType(state: Int):OrderStatus? {
            values().forEach {
                if (it.i==state) return it
            }
            return null
        }
    }
}

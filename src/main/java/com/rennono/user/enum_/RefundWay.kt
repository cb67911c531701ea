/*
 * Two refund ways, each with a label and a code, where CONSULT is 2 and REFUND_OD_REFUNDS is 1,
 * the reverse of declaration order.
 */
package com.rennono.user.enum_

enum class RefundWay(val s: String, val i: Int) {

    /**
     * 协议解决
     */
    CONSULT("协议解决", 2),

    /**
     * 退货退款
     */
    REFUND_OD_REFUNDS("退货退款", 1);

    companion object {

        /**
         * Any code other than 1 or 2 throws Exception.
         */
        fun getType(i: Int): RefundWay {
            for (way in values()) {
                if (way.i == i) {
                    return way
                }
            }
            throw Exception("nonsupport")
        }
    }
}

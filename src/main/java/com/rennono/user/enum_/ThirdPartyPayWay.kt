/*
 * Pairs four pay ways with an integer code and a label; GIFT has code 0 even though it is declared
 * last.
 */
package com.rennono.user.enum_

enum class ThirdPartyPayWay(val i: Int, val s: String) {

    /**
     * 微信支付
     */
    UNDER_LINE(1, "微信"),

    /**
     * 支付宝支付
     */
    ON_LINE(2, "支付宝"),

    /**
     * 线下
     */
    OFFLINE(3, "线下"),

    /**
     * 赠送
     */
    GIFT(0, "赠送");

    companion object {
        /**
         * An unknown code returns null here rather than throwing.
         */
        fun getType(i: Int): ThirdPartyPayWay? {
            for (way in values()) {
                if (way.i == i) {
                    return way
                }
            }
            return null
        }
    }
}

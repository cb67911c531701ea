/*
 * Maps three delivery kinds to a label and an integer code, and the codes do not follow
 * declaration order: PLATFORM is 3 and INVITE is 2.
 */
package com.rennono.user.enum_

enum class LogisticType(val s: String, val i: Int) {

    /**
     * 快递
     */
    THIRD_PARTY("快递", 1),

    /**
     * 平台专配
     */
    PLATFORM("平台专配", 3),

    /**
     * 自提
     */
    INVITE("自提", 2);

    companion object {

        /**
         * An unmatched code, such as 4, throws a plain Exception.
         */
        fun getType(i: Int): LogisticType {
            for (type in values()) {
                if (type.i == i) {
                    return type
                }
            }
            throw Exception("nonsupport")
        }
    }
}

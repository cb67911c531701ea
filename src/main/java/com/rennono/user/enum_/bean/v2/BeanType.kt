package com.rennono.user.enum_.bean.v2

/**
 * Kind of one bean of the list (app_user_list.type), which picks its row layout and its detail
 * screen.
 */
enum class BeanType(val type: Int) {
    SERVICE(1),
    CASH_COUPONS(2),
    TIME_CARD(3),
    VOUCHER(4);

    companion object {
        /**
         * Null for a code no constant carries.
         */
        fun getBeanType(type: Int): BeanType? {
            values().forEach {
                if (it.type == type) return it
            }
            // Reached for any code without a constant, e.g. 0 or 5 from BeanListType.AFTER_SALE,
            // so callers must handle null.
            return null
        }
    }
}

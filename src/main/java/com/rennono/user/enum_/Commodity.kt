package com.rennono.user.enum_

/**
 * Goods orders.
 */
class Commodity {
    /**
     * The tabs of the goods order list, one page each in declaration order. state is sent as the
     * "status" parameter (shipStatus); ALL sends none.
     */
    enum class StateType(val state: Int, val description: String) {
        /**
         * 10 lies outside shipStatus 0 to 6, so it cannot be mistaken for a real state.
         */
        ALL(10, "全部"),
        TO_BE_DELIVERED(0, "待发货"),
        DELIVERED(1, "已发货"),
        COMPLETED(2, "已完成"),
        AFTER_SALE(3, "退款/售后");
    }
}

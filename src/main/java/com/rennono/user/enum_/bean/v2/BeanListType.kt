package com.rennono.user.enum_.bean.v2

/**
 * The tabs of the bean list, one page each in declaration order; type is sent as the list's
 * "type" parameter. AFTER_SALE must stay last: the last page has no state filter.
 */
enum class BeanListType(val type: Int, val description: String) {
    SERVICE(1, "服务"),
    CASH_COUPONS(2, "现金券"),
    TIME_CARD(3, "时间卡"),
    VOUCHER(4, "代金券"),
    /**
     * No BeanType has 5, so this code names only a list tab, never a single bean's kind.
     */
    AFTER_SALE(5, "退款/售后");
}

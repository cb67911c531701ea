/*
 * Resolves an integer state code to a BeanState for a given BeanListType, using fixed per-type
 * tables that are rebuilt on each call; the private constructor makes these tables the only source
 * of instances.
 */
package com.rennono.user.enum_.bean.v2

class BeanState private constructor(val state: Int, val description: String) {
    companion object {
        /**
         * Finds the BeanListType constant with the same type code, fetches its table and returns
         * the first entry whose state matches, or null; e.g. (AFTER_SALE, 2) hits the refund
         * table, while (SERVICE, 5) returns null.
         */
        fun getBeanState(beanListType: BeanListType, beanState: Int): BeanState? {
            BeanListType.values().forEach {
                if (beanListType.type == it.type) {
                    getBeanState(it)?.forEach { list ->
                        if (list.state == beanState) return list
                    }
                }
            }
            return null
        }

        /**
         * Always yields an array: AFTER_SALE gets its own refund table here, because
         * getBeanListState returns null for it.
         */
        private fun getBeanState(beanListType: BeanListType): Array<BeanState>? {
            return when (beanListType) {
                BeanListType.SERVICE -> getBeanListState(beanListType)
                BeanListType.CASH_COUPONS -> getBeanListState(beanListType)
                BeanListType.TIME_CARD -> getBeanListState(beanListType)
                BeanListType.AFTER_SALE -> arrayOf(BeanState(1, "退款中"), BeanState(2, "退款失败"), BeanState(3, "退款成功"))
                BeanListType.VOUCHER -> getBeanListState(beanListType)
            }
        }

        /**
         * Each non-null table here includes code 10, so the lookup above accepts 10 for those
         * types as well.
         */
        fun getBeanListState(beanListType: BeanListType): Array<BeanState>? {
            return when (beanListType) {
                BeanListType.SERVICE -> arrayOf(BeanState(10, "全部"), BeanState(0, "待激活"), BeanState(1, "可使用 "), BeanState(2, "已使用"), BeanState(3, "已冻结"), BeanState(4, "已失效"), BeanState(99, "暂停使用"))
                BeanListType.CASH_COUPONS -> arrayOf(BeanState(10, "全部"), BeanState(0, "待激活"), BeanState(1, "可使用 "), BeanState(2, "已使用"), BeanState(3, "已冻结"), BeanState(4, "已失效"), BeanState(99, "暂停使用"))
                BeanListType.AFTER_SALE -> null
                BeanListType.TIME_CARD -> arrayOf(BeanState(10, "全部"), BeanState(0, "待激活"), BeanState(1, "可使用 "), BeanState(2, "已使用"), BeanState(3, "已冻结"), BeanState(4, "已失效"), BeanState(99, "暂停使用"))
                BeanListType.VOUCHER -> arrayOf(BeanState(10, "全部"), BeanState(0, "待激活"), BeanState(1, "可使用 "), BeanState(2, "已使用"), BeanState(3, "已冻结"), BeanState(4, "已失效"), BeanState(99, "暂停使用"))
            }
        }
    }
}

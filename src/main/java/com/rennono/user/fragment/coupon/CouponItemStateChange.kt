/*
 * Holds one shared listener list in the companion object, so every registrant hears each
 * notifyCouponItemStateChange call, in the order added.
 */
package com.rennono.user.fragment.coupon

interface CouponItemStateChange {

    companion object {
        private val listener = ArrayList<CouponItemStateChange>()

        fun addCouponItemStateChange(couponItemStateChange: CouponItemStateChange) {
            // Duplicates are not checked, so one instance added twice gets two calls.
            listener.add(couponItemStateChange)
        }

        fun removeCouponItemStateChange(couponItemStateChange: CouponItemStateChange) {
            listener.remove(couponItemStateChange)
        }

        fun notifyCouponItemStateChange() {
            listener.forEach {
                it.onItemChange()
            }
        }

    }

    fun onItemChange()
}

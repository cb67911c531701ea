package com.rennono.user.activity

/**
 * Kind of a gift order under review (order_gift_detail.auditType).
 */
object AuditType {
    /** Buys the service package; parking information is asked for. */
    const val BUY_SERVICE = 1

    /** Adds to a service package already bought; parking information is asked for. */
    const val INCREASE_SERVICE = 2

    /** Buys the service package without a parking place. */
    const val BUY_SERVICE_NO_PARKING = 3
}

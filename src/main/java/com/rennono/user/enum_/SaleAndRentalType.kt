/*
 * Four listing kinds, each with a label and a code from 1 to 4 in declaration order, with no
 * lookup method.
 */
package com.rennono.user.enum_

enum class SaleAndRentalType(val s: String, val i: Int) {

    /**
     * 出租
     */
    SELL_LEASE("出租", 1),

    /**
     * 出售
     */
    SELL("出售", 2),

    /**
     * 求租
     */
    GET_LEASE("求租", 3),

    /**
     * 求售
     */
    WANT_TO_BUY("求售", 4)
}

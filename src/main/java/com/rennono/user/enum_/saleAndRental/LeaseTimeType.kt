/*
 * Lease period enum with two strings per constant; getType finds the constant by i, so getType(3)
 * gives ANNUAL_RENTAL and getType(4) throws.
 */
package com.rennono.user.enum_.saleAndRental

enum class LeaseTimeType(val s: String, val i: Int,val s0:String) {
    MONTHLY_RENT("月租", 1,"元/月"),
    DAILY("日租", 2,"元/日"),
    ANNUAL_RENTAL("年租", 3,"元/年"),
    ;
    companion object {
        fun getType(state:Int): LeaseTimeType {
            values().forEach {
                if (it.i==state) return it
            }
            throw Exception("nonsupport")
        }
    }
}

/*
 * Parking location enum keyed by i; getType scans values() and throws a plain Exception for any
 * code outside 1 to 3.
 */
package com.rennono.user.enum_.saleAndRental

enum class ParkingPlaceLocationType(val s: String, val i: Int) {
    GROUND("地面", 1),
    UNDER_GROUND("地下", 2),
    OPEN_AIR("露天", 3),
    ;
    companion object {
        fun getType(state: Int): ParkingPlaceLocationType {
            ParkingPlaceLocationType.values().forEach {
                if (it.i == state) return it
            }
            throw Exception("nonsupport")
        }
    }
}

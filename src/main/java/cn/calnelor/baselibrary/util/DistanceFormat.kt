/*
 * Formats a distance in metres with at most two decimals, using metres below 1000 and kilometres
 * from 1000 up: 850.256 gives 850.26m and 1500 gives 1.5km.
 */
package cn.calnelor.baselibrary.util

import java.text.DecimalFormat

class DistanceFormat {
    private val format: DecimalFormat = DecimalFormat()

    init {
        format.applyPattern(".##")
    }

    fun format(distance: Double?): String? {
        if (distance == null) return null
        return if (distance < 1000) format.format(distance) + "m" else format.format(distance / 1000) + "km"
    }

}

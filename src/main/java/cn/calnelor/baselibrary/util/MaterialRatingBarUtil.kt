/*
 * Sets a MaterialRatingBar from a loosely typed value: null gives 0, a Double or an Int is
 * converted to Float, and a null bar is ignored.
 */
package cn.calnelor.baselibrary.util

import me.zhanghai.android.materialratingbar.MaterialRatingBar

class MaterialRatingBarUtil {
    companion object {
        fun setRating(i: Any?, bar: MaterialRatingBar?) {
            if (i == null) bar?.rating = 0F
            else {
                // Any type other than Double or Int fails the Int cast with ClassCastException.
                bar?.rating = if (i is Double) i.toFloat() else (i as Int).toFloat()
            }

        }
    }
}

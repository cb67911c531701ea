package cn.calnelor.baselibrary.util

import android.content.Context

/**
 * Converts between dp and pixels with the display density of [Context.getResources].
 */
object DensityUtils {

    /**
     * Adding 0.5 rounds to nearest for positive values. For example, 3 dp at density 1.5 is 4.5,
     * giving 5 px.
     */
    fun dp2px(context: Context, dp: Float): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()

    fun px2dp(context: Context, px: Float): Float = px / context.resources.displayMetrics.density
}

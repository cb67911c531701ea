package cn.calnelor.physics.activity.util

import android.content.Context

/**
 * dp to pixels for drawing code, kept as Float for Paint sizes.
 */
object DensityUtil {

    /**
     * No rounding, so 4 dp at density 2.75 gives 11.0 px.
     */
    fun dp2px(context: Context, dp: Float): Float = dp * context.resources.displayMetrics.density
}

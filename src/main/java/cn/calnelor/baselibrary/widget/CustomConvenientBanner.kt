/*
 * Banner that fixes its look on creation: centred page indicators built from two state drawables,
 * and automatic page turning every 6000 ms.
 */
package cn.calnelor.baselibrary.widget

import android.content.Context
import android.util.AttributeSet
import cn.calnelor.baselibrary.R
import com.bigkoo.convenientbanner.ConvenientBanner

class CustomConvenientBanner<T>(context: Context, attrs: AttributeSet?) : ConvenientBanner<T>(context, attrs) {
    companion object {
        private const val TAG = "CustomConvenientBanner"
    }

    init {
        // Each setter returns the banner, so the calls chain, and turning starts before any pages
        // are supplied.
        setPageIndicatorAlign(PageIndicatorAlign.CENTER_HORIZONTAL)
                .setPageIndicator(intArrayOf(R.drawable._banner_state_false, R.drawable._banner_state_true))
                .startTurning(6000)
    }

    /**
     * Only delegates to ConvenientBanner, so behaviour matches the parent.
     */
    override fun notifyDataSetChanged() {
        super.notifyDataSetChanged()
    }
}

/*
 * Reports every scroll of the WebView to one optional listener, passing the new and previous
 * offsets after the base class has handled the scroll; setOnScrollChangeListener replaces any
 * listener set before, and nothing is reported until one is set.
 */
package cn.calnelor.baselibrary.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.webkit.WebView

class ScrollWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.webViewStyle)
    : WebView(context,attrs,defStyleAttr) {

    private var mOnScrollChangeListener: OnScrollChangeListener? = null

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        if (mOnScrollChangeListener != null) {
            mOnScrollChangeListener!!.onScrollChange(this, l, t, oldl, oldt)
        }
    }

    interface OnScrollChangeListener {


        fun onScrollChange(v: View, scrollX: Int, scrollY: Int,
                           oldScrollX: Int, oldScrollY: Int)
    }

    fun setOnScrollChangeListener(onScrollChangeListener: OnScrollChangeListener) {
        mOnScrollChangeListener = onScrollChangeListener
    }

}

package cn.calnelor.baselibrary.widget.photoPreview

import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.MotionEvent

/**
 * The pager of the photo preview. Multi-touch gestures on a page can make ViewPager's touch
 * handling throw IllegalArgumentException (pointer index out of range); such events are dropped
 * instead of crashing.
 */
class PhotoPreviewViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null)
    : ViewPager(context, attrs) {

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return try {
            super.onInterceptTouchEvent(ev)
        } catch (e: IllegalArgumentException) {
            // Not intercepting leaves the event with the child page.
            false
        }
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        return try {
            super.onTouchEvent(ev)
        } catch (e: IllegalArgumentException) {
            // Reporting it unhandled passes the event back to the parent.
            false
        }
    }
}

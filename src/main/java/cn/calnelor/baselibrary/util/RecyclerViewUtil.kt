/*
 * Turns single taps on a RecyclerView into item clicks. Every intercepted touch goes to a
 * GestureDetector, whose tap handler finds the child under the tap, maps it to its adapter
 * position and calls the listener set last. With a null RecyclerView nothing is registered.
 */
package cn.calnelor.baselibrary.util

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

/**
 * Reports taps on the items of a RecyclerView, found under the touch point, to an
 * [OnItemClickListener].
 */
class RecyclerViewUtil(context: Context?, private val recyclerView: RecyclerView?) {

    interface OnItemClickListener {
        fun onItemClick(position: Int, itemView: View?)
    }

    private var onItemClickListener: OnItemClickListener? = null

    private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapUp(e: MotionEvent): Boolean {
            val rv = recyclerView ?: return false
            val itemView = rv.findChildViewUnder(e.x, e.y) ?: return false
            val position = rv.getChildAdapterPosition(itemView)
            // A child without an adapter position, such as one being removed, reports no click.
            if (position == RecyclerView.NO_POSITION) return false
            onItemClickListener?.onItemClick(position, itemView)
            return true
        }
    })

    init {
        recyclerView?.addOnItemTouchListener(object : RecyclerView.SimpleOnItemTouchListener() {
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                gestureDetector.onTouchEvent(e)
                // Always false, because the detector only watches. Scrolling and the items' own
                // touch handling go on as usual.
                return false
            }
        })
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        onItemClickListener = listener
    }
}

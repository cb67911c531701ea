/*
 * Draws the letters A to Z spread evenly down the view. It turns a touch's y position into a
 * letter. Each time the touched letter changes, it shows that letter in the optional overlay
 * TextView and reports the letter and its index to the listener. Lifting or cancelling the touch
 * hides the overlay and resets the current letter.
 */
package com.rennono.user.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.TextView

/**
 * The A–Z index bar beside a sorted list: touching or sliding over a letter reports it to the
 * listener and shows it in the overlay text view until the finger is lifted.
 */
class SideIndexBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    View(context, attrs, defStyleAttr) {

    interface OnIndexTouchedChangedListener {
        fun onIndexChanged(index: String?, position: Int)
    }

    /**
     * 26 one-letter strings; a letter's index here is the position the listener receives.
     */
    private val indexes = ('A'..'Z').map { it.toString() }
    /**
     * The text size is 12 scaled pixels converted to pixels. Horizontal centring lets onDraw pass
     * the view's middle as x.
     */
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#666666")
        textSize = 12 * resources.displayMetrics.scaledDensity
        textAlign = Paint.Align.CENTER
    }
    private var overlayTextView: TextView? = null
    private var onIndexChangedListener: OnIndexTouchedChangedListener? = null
    /**
     * -1 means no letter is touched. Because it is reset on lift, the next touch reports its
     * letter even if it is the same one as before.
     */
    private var currentIndex = -1

    fun setOverlayTextView(textView: TextView) {
        overlayTextView = textView
    }

    fun setOnIndexChangedListener(listener: OnIndexTouchedChangedListener) {
        onIndexChangedListener = listener
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val itemHeight = height.toFloat() / indexes.size
        // Centres each letter vertically in its slot. The ascent is negative, so with a slot 20
        // pixels high the baseline sits just past the middle.
        val baseline = (itemHeight - paint.descent() - paint.ascent()) / 2
        indexes.forEachIndexed { i, s -> canvas.drawText(s, width / 2f, itemHeight * i + baseline, paint) }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                // With a height of 520, y = 45 gives 45 / 520 × 26 = 2.25, which truncates to 2,
                // "C". Touches above or below the bar are clamped to A or Z.
                val i = (event.y / height * indexes.size).toInt().coerceIn(0, indexes.size - 1)
                // Moves within the same letter report nothing, so the listener runs once per
                // letter change.
                if (i != currentIndex) {
                    currentIndex = i
                    overlayTextView?.apply {
                        text = indexes[i]
                        visibility = View.VISIBLE
                    }
                    onIndexChangedListener?.onIndexChanged(indexes[i], i)
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                currentIndex = -1
                overlayTextView?.visibility = View.GONE
                // A click is reported only on a real lift, not on a cancel.
                if (event.action == MotionEvent.ACTION_UP) performClick()
            }
        }
        // Every event is consumed, so the bar keeps receiving the moves that follow a down.
        return true
    }

    override fun performClick(): Boolean = super.performClick()
}

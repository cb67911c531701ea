/*
 * A countdown widget that shows a white hint label followed by a row of four rounded, colored
 * two-digit fields separated by colons. A caller first passes start and end timestamps to
 * getMillisInFuture, which returns the remaining milliseconds and picks the hint text as a side
 * effect. The caller then passes a millisecond value to setTime, which fills the fields and shows
 * that hint. The hint is state shared by the two methods, so the order of calls matters for
 * nonzero times.
 */
package com.rennono.user.widget

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.util.AttributeSet
import android.util.TypedValue
import android.support.v4.content.ContextCompat
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import cn.calnelor.baselibrary.util.DensityUtils
import cn.calnelor.baselibrary.util.TimeUtils

import com.rennono.user.R

class TimeFrameView : LinearLayout {

    companion object {
        private val TAG = TimeFrameView::class.java.simpleName
    }

    private val hintTV: TextView
    private val timeLL: LinearLayout
    /**
     * The four digit fields, filled in the constructor; their order in the array is their
     * left-to-right display order.
     */
    private val arrTV = arrayOfNulls<TextView>(4)

    private val bgColor: Int

    private val distance_start = resources.getString(R.string.distance_start)
    private val the_end_of_the_distance_is_only_left = resources.getString(R.string.the_end_of_the_distance_)
    private val complete = resources.getString(R.string.complete)

    /**
     * Set by getMillisInFuture, or by setTime when it is given zero; setTime reads it on every
     * call.
     */
    private lateinit var hint: String

    /**
     * Counts toward whichever boundary is still ahead. For example, with start 10000, end 20000
     * and now 15000, the start has passed, so the method returns 5000 with the end hint. The
     * comparisons are strict, so a boundary equal to now counts as passed.
     */
    fun getMillisInFuture(startTime: Long, endTime: Long): Long {
        val startTimeStamp = startTime
        val endTimeStamp = endTime
        val timeStamp = System.currentTimeMillis()

        val millisInFuture: Long
        when {
            startTimeStamp > timeStamp -> {
                millisInFuture = startTimeStamp - timeStamp
                hint = distance_start
            }
            endTimeStamp > timeStamp -> {
                millisInFuture = endTimeStamp - timeStamp
                hint = the_end_of_the_distance_is_only_left
            }
            else -> {
                millisInFuture = 0
                hint = complete
            }
        }
        return millisInFuture
    }

    fun setTime(time: Long) {
        when (time) {
            // Zero hides the whole digit row and sets the completion hint itself, so this branch
            // works without an earlier getMillisInFuture call.
            0L -> {
                timeLL.visibility = View.GONE
                hint = complete
            }
            else -> {
                timeLL.visibility = View.VISIBLE

                // Each element goes into the field with the same index and is zero-padded to two
                // digits, so 7 shows as 07.
                val timeL = TimeUtils.longToStringTimeC(time)
                for (length in timeL.indices) {
                    val timeLL = timeL[length]
                    val textView: TextView? = arrTV[length]
                    if (textView != null) {
                        textView.text = "%02d".format(timeLL)
                    }
                }
            }
        }
        hintTV.text = hint
    }


    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        this.hintTV = TextView(context)
        this.timeLL = LinearLayout(context)

        // This one color fills the digit backgrounds and also colors the colon separators.
        this.bgColor = ContextCompat.getColor(context, R.color.main_c)

        // Bottom gravity lines the hint up with the bottom of the digit row.
        this.gravity = Gravity.BOTTOM

        this.hintTV.setTextColor(Color.WHITE)
        this.hintTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        this.addView(hintTV)

        this.timeLL.layoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            this.setMargins(DensityUtils.dp2px(context, 6f), 0, 0, 0)
        }

        this.addView(timeLL)

        // The index drives the loop, and each null slot is replaced in place.
        this.arrTV.forEachIndexed { index, _ ->
            this.arrTV[index] = TextView(context).also {
                val radius = DensityUtils.dp2px(context, 2f).toFloat()
                // The eight values are an x and y radius for each of the four corners, giving
                // uniform 2dp rounding. The null inset and inner radii make the shape a solid
                // filled rectangle.
                val outerRadii = floatArrayOf(radius, radius, radius, radius, radius, radius, radius, radius)
                val roundRectShape = RoundRectShape(outerRadii, null, null)
                val shapeDrawable = ShapeDrawable(roundRectShape)
                shapeDrawable.paint.apply {
                    this.color = bgColor
                    this.isAntiAlias = true
                    this.style = Paint.Style.FILL
                }
                it.background = shapeDrawable
                // This placeholder stays until the first setTime call with a nonzero time.
                it.text = "00"
                it.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                it.setTextColor(Color.WHITE)
                val padding = DensityUtils.dp2px(context, 1f)
                it.setPadding(padding, 0, padding, 0)
            }
            this.timeLL.addView(this.arrTV[index])

            // colon separator between the digit fields, none after the last one
            if (index + 1 != this.arrTV.size) {
                val cmTv = TextView(context)
                cmTv.text = ":"
                cmTv.setTextColor(bgColor)
                val padding = DensityUtils.dp2px(context, 1.1f)
                cmTv.setPadding(padding, padding, padding, padding)
                this.timeLL.addView(cmTv)

            }
        }
    }

}

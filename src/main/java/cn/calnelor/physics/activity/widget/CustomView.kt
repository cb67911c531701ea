/*
 * Animates a line segment that swings about the screen centre on a SurfaceView, redrawn by a timer
 * while the surface exists. The init block reads the display size, sets up the paint, then
 * registers the view as its own holder callback. surfaceCreated starts a Timer whose task advances
 * currentAngle and calls draw every 200 ms on the timer's own thread, and surfaceDestroyed cancels
 * it. draw locks the holder's canvas, paints the axes, their labels and the angled segment, then
 * posts the canvas back.
 */
package cn.calnelor.physics.activity.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.SurfaceHolder
import android.view.SurfaceView

import cn.calnelor.baselibrary.LLog
import cn.calnelor.physics.activity.util.DensityUtil

import java.util.Timer
import java.util.TimerTask

const val NEED_START = false

private const val TAG = "CustomView"

private const val INIT_ANGLE = 10
private const val MAX_ANGLE = 360

class CustomView : SurfaceView, SurfaceHolder.Callback {
    private var timer: Timer? = null

    private val displayMetrics: DisplayMetrics

    /**
     * Centre of the whole display, not of this view's bounds, so the drawing is centred only when
     * the view fills the screen.
     */
    private val centerY: Float
    private val centerX: Float

    private val paint: Paint

    private val padding: Float

    private var currentAngle = INIT_ANGLE

    private val triangleC: Int

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)


    init {
        displayMetrics = context.resources.displayMetrics
        centerY = displayMetrics.heightPixels / 2F
        centerX = displayMetrics.widthPixels / 2F
        paint = Paint().apply {
            color = Color.RED
            strokeWidth = DensityUtil.dp2px(context, 1F)
            textSize = DensityUtil.dp2px(context, 12F)
        }
        padding = DensityUtil.dp2px(context, 12F)

        currentAngle = INIT_ANGLE
        triangleC = displayMetrics.widthPixels / 20

        holder.addCallback(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        LLog.d(TAG, "onDetachedFromWindow()")

    }

    override fun surfaceChanged(p0: SurfaceHolder?, p1: Int, p2: Int, p3: Int) {
        LLog.d(TAG, "surfaceChanged(p0: SurfaceHolder?, p1: Int, p2: Int, p3: Int)")

    }

    override fun surfaceDestroyed(p0: SurfaceHolder?) {
        LLog.d(TAG, "surfaceDestroyed(p0: SurfaceHolder?)")

        // Cancelling here stops the task from drawing onto a surface that is gone, and nulling the
        // field lets the next surfaceCreated start a fresh timer.
        timer?.apply {
            cancel()
            purge()
        }
        timer = null
    }

    override fun surfaceCreated(p0: SurfaceHolder?) {
        LLog.d(TAG, "surfaceCreated(p0: SurfaceHolder?)")

        timer = Timer().apply {
            schedule(object : TimerTask() {
                override fun run() {

                    // The angle steps 2 degrees per 200 ms tick: from 10 it runs 12, 14 … 358,
                    // then 360 reaches MAX_ANGLE and resets to INIT_ANGLE.
                    currentAngle += 2

                    if (currentAngle >= MAX_ANGLE)
                        currentAngle = INIT_ANGLE

                    draw()

                }
            }, 200, 200)
        }

    }

    private fun draw() {
        // lockCanvas returns null when the surface is not ready, so that frame is skipped.
        val canvas = holder.lockCanvas() ?: return
        try {
            // Lets the view render its own content into the canvas before the axes and segment are
            // drawn over it.
            draw(canvas)

            //x轴
            canvas.drawLine(0F, centerY, displayMetrics.widthPixels.toFloat(), centerY, paint)
            //y轴
            canvas.drawLine(centerX, 0F, centerX, displayMetrics.heightPixels.toFloat(), paint)
            canvas.drawText("x", displayMetrics.widthPixels.toFloat() - padding, centerY + padding, paint)
            canvas.drawText("y", centerX + padding, padding, paint)

            arrayOfNulls<Float>(3).apply { fill(element = 0F) }.apply {
                this[2] = DensityUtil.dp2px(context, 90F)
                // Index 2 is the radius (90 dp), index 0 the vertical offset r·sin θ and index 1
                // the horizontal offset √(r²−y²) = r·|cos θ|. For example, θ = 30° gives y = 0.5r
                // and x ≈ 0.866r. Because x is never negative, the point stays right of the y axis
                // and turns back as θ passes 90°, and positive y moves it down the screen.
                this[0] = (Math.sin(currentAngle * (Math.PI / 180)) * this[2]!!).toFloat()
                this[1] = Math.sqrt(Math.pow(this[2]!!.toDouble(), 2.0) - Math.pow(this[0]!!.toDouble(), 2.0)).toFloat()

                //绘制对角线
                canvas.drawLine(centerX, centerY, centerX + this[1]!!, centerY + this[0]!!, paint)
                // Second segment runs from that point to twice both offsets, extending the first
                // line to a total length of 2r.
                canvas.drawLine(centerX + this[1]!!, centerY + this[0]!!, this[1]!! + (this[1]!! + centerX), centerY + this[0]!! * 2, paint)
                canvas.drawPoint(centerX + this[1]!!, centerY + this[0]!!, paint)


            }

            DensityUtil.dp2px(context, 12F)

        } finally {
            // Kept in finally so the canvas is posted and released even if drawing throws.
            holder.unlockCanvasAndPost(canvas)
        }
    }

}

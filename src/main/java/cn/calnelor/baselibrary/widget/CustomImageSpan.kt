package cn.calnelor.baselibrary.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.text.style.ImageSpan

/**
 * An ImageSpan that also supports alignment [CENTER] (2): the image is centred on the text line
 * instead of sitting on the baseline or the bottom.
 */
class CustomImageSpan(context: Context, resourceId: Int, private val alignment: Int)
    : ImageSpan(context, resourceId, if (alignment == CENTER) ALIGN_BOTTOM else alignment) {

    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        if (alignment != CENTER) return super.getSize(paint, text, start, end, fm)
        val rect = drawable.bounds
        if (fm != null) {
            // Grow the line, if the image is taller than the text, evenly above and below.
            val fontFm = paint.fontMetricsInt
            val fontHeight = fontFm.descent - fontFm.ascent
            val center = fontFm.ascent + fontHeight / 2
            // Example: ascent -28 and descent 7 give fontHeight 35 and center -11. A 60 px image
            // gives half 30, so ascent -41 and descent 19.
            val half = Math.max(rect.height(), fontHeight) / 2
            fm.ascent = center - half
            fm.top = fm.ascent
            fm.descent = center + half
            fm.bottom = fm.descent
        }
        // As in ImageSpan, the advance is the bounds' right edge.
        return rect.right
    }

    override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        if (alignment != CENTER) {
            super.draw(canvas, text, start, end, x, top, y, bottom, paint)
            return
        }
        val d = drawable
        canvas.save()
        // Centred between the line's top and bottom. Example: top 0, bottom 60 and a 40 px image
        // draw from 10.
        val transY = top + (bottom - top - d.bounds.height()) / 2
        canvas.translate(x, transY.toFloat())
        d.draw(canvas)
        canvas.restore()
    }

    private companion object {
        /**
         * The base class only ever gets ALIGN_BOTTOM for this value; both overrides handle it
         * themselves.
         */
        const val CENTER = 2
    }
}

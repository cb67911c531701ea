package cn.calnelor.baselibrary.widget.floatMenu

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import cn.calnelor.baselibrary.util.DensityUtils

/**
 * A small popup menu of text items shown at a screen point (usually where the finger was, see
 * BaseActivity.locationPoint), e.g. after a long press on [anchor].
 */
class FloatMenu(private val context: Context, private val anchor: View?) : PopupWindow(context) {

    private val itemList = ArrayList<String>()
    private var onItemClickListener: OnItemClickListener? = null

    private val menuLayout = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        setBackgroundColor(Color.WHITE)
    }

    init {
        contentView = menuLayout
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        // Focusable and outside-touchable, with the background set below, so an outside tap or the
        // back key dismisses it.
        isFocusable = true
        isOutsideTouchable = true
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        elevation = DensityUtils.dp2px(context, 4f).toFloat()
    }

    /** Replaces the menu items; the click listener gets the index in this order. */
    fun items(vararg items: String) {
        itemList.clear()
        itemList.addAll(items)
        // Old item views are dropped so repeated calls don't pile up entries.
        menuLayout.removeAllViews()
        val paddingH = DensityUtils.dp2px(context, 20f)
        val paddingV = DensityUtils.dp2px(context, 12f)
        itemList.forEachIndexed { index, item ->
            menuLayout.addView(TextView(context).apply {
                text = item
                setTextColor(Color.BLACK)
                textSize = 14f
                setPadding(paddingH, paddingV, paddingH, paddingV)
                // Each item captures its own index. The menu is dismissed before the listener
                // runs.
                setOnClickListener { v ->
                    dismiss()
                    onItemClickListener?.onClick(v, index)
                }
            }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        onItemClickListener = listener
    }

    /**
     * Shows the menu with its top-left corner at the screen point, moved left or up when it would
     * run off the screen. Nothing is shown without items or a window to attach to.
     */
    fun show(point: Point) {
        if (itemList.isEmpty()) return
        // Without an anchor, the activity's root view is used. A non-activity context without an
        // anchor shows nothing.
        val parent = anchor ?: (context as? Activity)?.window?.decorView ?: return
        // Measured without limits so the natural size is known before placing it.
        menuLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        val metrics = context.resources.displayMetrics
        var x = point.x
        var y = point.y
        // Flips to the left of the point when it would cross the right edge. Example: x 1000,
        // width 200 and screen 1080 give x 800.
        if (x + menuLayout.measuredWidth > metrics.widthPixels) x -= menuLayout.measuredWidth
        if (y + menuLayout.measuredHeight > metrics.heightPixels) y -= menuLayout.measuredHeight
        // Clamped to 0 so a flip past the left or top edge stays on screen. The parent only
        // supplies the window.
        showAtLocation(parent, Gravity.TOP or Gravity.START, Math.max(x, 0), Math.max(y, 0))
    }

    interface OnItemClickListener {
        fun onClick(view: View, position: Int)
    }
}

/*
 * Shows a full-width drop-down list below an anchor view. A dimmed overlay fills the screen
 * beneath the anchor and closes the popup when tapped, and inside it a RecyclerView lists the
 * caller's strings with thin dividers. The caller's SimpleAdapterDelegate is wrapped so that a row
 * click runs the caller's handler and then dismisses the popup.
 */
package cn.calnelor.baselibrary.util

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.ShapeDrawable
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.PopupWindow
import cn.calnelor.baselibrary.LLog
import cn.calnelor.baselibrary.adapter.SimpleAdapter
import cn.calnelor.baselibrary.decoration.DividerItemDecoration
import cn.calnelor.baselibrary.deleagte.adapter.SimpleAdapterDelegate

class PopupWindowUtil {
    companion object {
        private const val TAG = "PopupWindowUtil"
        fun showAsDropDown(
            anchor: View,
            simpleAdapterDelegate: SimpleAdapterDelegate<String>,
            onDismissListener: PopupWindow.OnDismissListener? = null
        ) {
            val context = anchor.context
            val location = IntArray(2)
            anchor.getLocationOnScreen(location)
            val height = anchor.context.resources.displayMetrics.heightPixels
            LLog.d(TAG, "$height  " + anchor.bottom)
            // The height runs from the anchor's bottom edge to the bottom of the screen. For
            // example, a 1920 px screen with the anchor's top at 300 and an anchor 100 tall gives
            // 1520.
            val popupHeight = height - location[1] - anchor.height
            val window = PopupWindow(
                WindowManager.LayoutParams.MATCH_PARENT,
                popupHeight
            )
            window.isClippingEnabled = false
            LLog.d(TAG, "${anchor.bottom} " + anchor.bottom)
            // The popup is focusable and outside-touchable and has a non-null background, so
            // touches outside it and the back key can close it.
            window.isFocusable = true
            window.isOutsideTouchable = true
            window.setBackgroundDrawable(ColorDrawable())
            val linearLayout = LinearLayout(context)
            linearLayout.setBackgroundColor(Color.parseColor("#55000000"))
            linearLayout.isClickable = true
            // Taps on the dim area below the list land on the overlay and dismiss the popup.
            linearLayout.setOnClickListener { window.dismiss() }
            val recyclerView = RecyclerView(context)
            // Lists with fewer than 6 items wrap their height, while 6 or more get a fixed 280 dp
            // box so the list scrolls inside it.
            val layoutParams = LinearLayout.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                if (simpleAdapterDelegate.getItemCount() < 6) WindowManager.LayoutParams.WRAP_CONTENT else DensityUtils.dp2px(
                    context,
                    280f
                )
            )
            recyclerView.layoutParams = layoutParams
            recyclerView.setBackgroundColor(Color.WHITE)
            recyclerView.layoutManager = LinearLayoutManager(context)
            val delegate = object : SimpleAdapterDelegate<String>() {
                override fun onClick(i: Int, v: View, t: String) {
                    simpleAdapterDelegate.onClick(i, v, t)
                    // Dismissal comes after the caller's click handler, so the handler runs while
                    // the popup is still showing.
                    window.dismiss()
                }

                override fun getItemCount(): Int {
                    return simpleAdapterDelegate.getItemCount()
                }

                override fun getItem(position: Int): String {
                    return simpleAdapterDelegate.getItem(position)
                }
            }
            // isClickable is copied from the caller's delegate because the wrapper is a new
            // instance.
            delegate.isClickable = simpleAdapterDelegate.isClickable
            val adapter = SimpleAdapter<String>(context, delegate)
            recyclerView.adapter = adapter

            val decoration =
                cn.calnelor.baselibrary.decoration.DividerItemDecoration(
                    context,
                    LinearLayout.VERTICAL
                )
            val d = ShapeDrawable()
            val paint = d.paint
            paint.color = Color.parseColor("#e6e6e6")
            paint.isAntiAlias = true
            // The divider's thickness comes from the drawable's intrinsic height, which is 0.7 dp
            // converted to pixels.
            d.intrinsicHeight = DensityUtils.dp2px(context, 0.7f)
            decoration.setDrawable(d)
            recyclerView.addItemDecoration(decoration)
            linearLayout.addView(recyclerView)
            window.contentView = linearLayout
            if (onDismissListener != null) window.setOnDismissListener(onDismissListener)
            // Zero offsets place the popup's top-left corner at the anchor's bottom-left corner.
            window.showAsDropDown(anchor, 0, 0)
        }


    }
}

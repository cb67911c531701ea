package cn.calnelor.baselibrary.widget.popupWindow

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.support.annotation.LayoutRes
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

/**
 * A popup showing the layout [layoutId] ([view]), [width] wide and as high as its content,
 * usually shown at the bottom of the screen with showAtLocation.
 */
open class BasePopupWindow(
        context: Context?,
        focusable: Boolean,
        outsideTouchable: Boolean,
        @LayoutRes layoutId: Int,
        width: Int
) : PopupWindow(context) {

    /** The inflated content of the popup. */
    val view: View = LayoutInflater.from(context).inflate(layoutId, null)

    init {
        // Inflated without a parent, so the root's XML layout_width and layout_height are not
        // applied. The size set here rules.
        contentView = view
        this.width = width
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = focusable
        isOutsideTouchable = outsideTouchable
        // A background is needed for outside touches and the back key to dismiss the popup.
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }
}

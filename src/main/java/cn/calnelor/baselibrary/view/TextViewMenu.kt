package cn.calnelor.baselibrary.view

import android.content.Context
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import cn.calnelor.baselibrary.ThemeConfig
import cn.calnelor.baselibrary.util.DensityUtils

/**
 * A text item for the right side of the toolbar (ToolbarManager.Toolbar.addMenu), in the title's
 * text colour and filling the bar's height.
 */
class TextViewMenu @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.textViewStyle)
    : AppCompatTextView(context, attrs, defStyleAttr) {

    init {
        gravity = Gravity.CENTER
        textSize = 14f
        // A value of 0 keeps the default text colour rather than setting a transparent one.
        if (ThemeConfig.MainTitle.mainTitleTV_TextColor != 0) setTextColor(ThemeConfig.MainTitle.mainTitleTV_TextColor)
        val padding = DensityUtils.dp2px(context, 12f)
        setPadding(padding, 0, padding, 0)
        // These params apply only when the parent adds the view without params of its own.
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
        isClickable = true
    }
}

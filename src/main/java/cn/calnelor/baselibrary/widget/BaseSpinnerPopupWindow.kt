/*
 * Base popup for spinner-style lists: the constructor inflates a card layout, keeps the card and
 * its inner RecyclerView for subclasses and callers, and sizes the window to wrap its content. No
 * adapter is set here, so the list stays empty until one is attached.
 */
package cn.calnelor.baselibrary.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.support.v7.widget.CardView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.PopupWindow
import cn.calnelor.baselibrary.R

abstract class BaseSpinnerPopupWindow(private val context: Context) : PopupWindow(context) {

    var cardView: CardView
        private set
    var recyclerView: RecyclerView
        private set

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.view_base_spinner_popup_window, null)
        // The layout's root must be a CardView, or this cast throws ClassCastException.
        cardView = view as CardView
        recyclerView = view.findViewById(R.id.rv)
        contentView = view
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = true
        // A non-null background lets outside touches dismiss the focusable popup on older platform
        // versions, and transparency keeps the card's own look.
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

}

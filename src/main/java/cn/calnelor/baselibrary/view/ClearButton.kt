package cn.calnelor.baselibrary.view

import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.widget.TextView
import cn.calnelor.baselibrary.R

/**
 * The clear button of ClearEditText and ClearAppCompatAutoCompleteTextView: shown at the field's
 * end while it has focus and text; a tap on it empties the field.
 */
internal class ClearButton(private val field: TextView) {

    /**
     * Bounds must be set by hand: setCompoundDrawables, unlike the WithIntrinsicBounds variant,
     * draws with the drawable's existing bounds.
     */
    private val clearDrawable = ContextCompat.getDrawable(field.context, R.drawable.clear_edit_text_clear)!!.apply {
        setBounds(0, 0, intrinsicWidth, intrinsicHeight)
    }

    init {
        field.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) = update()
        })
        update()
    }

    /** Call from the field's onFocusChanged. */
    fun update() {
        val show = field.hasFocus() && !field.text.isNullOrEmpty()
        val d = field.compoundDrawables
        // The other three drawables are kept; index 2 is the end (right) slot.
        field.setCompoundDrawables(d[0], d[1], if (show) clearDrawable else null, d[3])
    }

    /** Call from the field's onTouchEvent: true when the event was a tap on the button, which empties the field. */
    fun onTouchEvent(event: MotionEvent): Boolean {
        // Only ACTION_UP counts, and only while the button is shown. The hit area spans the end
        // drawable and its padding. Example: width 300, paddingRight 10, totalPaddingRight 34
        // gives x 266 to 290.
        if (event.action == MotionEvent.ACTION_UP && field.compoundDrawables[2] != null
                && event.x >= field.width - field.totalPaddingRight && event.x <= field.width - field.paddingRight) {
            // This fires afterTextChanged, whose update() hides the button again.
            field.text = ""
            return true
        }
        return false
    }
}

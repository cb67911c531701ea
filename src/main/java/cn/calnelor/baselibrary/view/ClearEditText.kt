package cn.calnelor.baselibrary.view

import android.content.Context
import android.graphics.Rect
import android.support.v7.widget.AppCompatEditText
import android.util.AttributeSet
import android.view.MotionEvent

/**
 * An EditText with a clear button at its end, shown while it has focus and text; a tap on the
 * button empties the field.
 */
class ClearEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.editTextStyle)
    : AppCompatEditText(context, attrs, defStyleAttr) {

    /**
     * Its init calls update() once, covering text the super constructor already set from XML.
     */
    private val clearButton = ClearButton(this)

    override fun onFocusChanged(focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect)
        // Showing depends on focus, which the text watcher cannot see.
        clearButton.update()
    }

    /**
     * A tap on the button is consumed and skips the EditText handling.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean =
            clearButton.onTouchEvent(event) || super.onTouchEvent(event)
}

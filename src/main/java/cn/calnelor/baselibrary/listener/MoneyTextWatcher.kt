package cn.calnelor.baselibrary.listener

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

/**
 * Keeps an EditText holding a money amount: at most two decimals, "." typed first becomes "0.",
 * and no leading zero before another digit.
 */
class MoneyTextWatcher(private val editText: EditText) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable) {
        val text = s.toString()
        val fixed = when {
            // E.g. ".5" becomes "0.5".
            text.startsWith(".") -> "0$text"
            // Removes one leading zero per pass, and the rerun removes the rest: "007" becomes
            // "07", then "7". A lone "0" and "0.5" stay as they are.
            text.length > 1 && text.startsWith("0") && text[1] != '.' -> text.substring(1)
            // More than two digits after the point are cut, not rounded: "1.239" becomes "1.23".
            text.contains(".") && text.length - text.indexOf('.') - 1 > 2 -> text.substring(0, text.indexOf('.') + 3)
            else -> return
        }
        // Replacing the text runs this watcher again on the fixed value, which then passes unchanged.
        editText.setText(fixed)
        // Puts the caret back at the end, after setText has moved it.
        editText.setSelection(fixed.length)
    }
}

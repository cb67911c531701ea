package cn.calnelor.baselibrary.widget

import android.content.Context
import android.text.format.Formatter
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import cn.calnelor.baselibrary.bean.ProgressInfo

/**
 * A horizontal progress bar with a line below it showing the percentage and the bytes done of the
 * total, for the upload and download dialogs.
 */
class ProgressView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr) {

    private val progressBar = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal).apply {
        // A percent scale, so updateProgress sets 0 to 100 directly.
        max = 100
    }
    private val percentTV = TextView(context)
    private val sizeTV = TextView(context)

    init {
        orientation = VERTICAL
        addView(progressBar, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(LinearLayout(context).apply {
            orientation = HORIZONTAL
            // Equal weights split the row in half: the percentage at the start and the sizes at
            // the end.
            addView(percentTV, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
            sizeTV.gravity = Gravity.END
            addView(sizeTV, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    /** Shows one progress snapshot; an unknown total (0 or less) counts as 0% until done. */
    fun updateProgress(info: ProgressInfo) {
        val percent = when {
            info.done -> 100
            // Multiplies before dividing to keep integer precision, so 300 of 800 bytes gives 37.
            // The clamp caps bytes past the total at 100.
            info.totalSize > 0 -> (info.bytesDownloaded * 100 / info.totalSize).toInt().coerceIn(0, 100)
            else -> 0
        }
        progressBar.progress = percent
        percentTV.text = "$percent%"
        // Without a known total, only the bytes done are shown.
        sizeTV.text = if (info.totalSize > 0) {
            Formatter.formatFileSize(context, info.bytesDownloaded) + "/" + Formatter.formatFileSize(context, info.totalSize)
        } else {
            Formatter.formatFileSize(context, info.bytesDownloaded)
        }
    }
}

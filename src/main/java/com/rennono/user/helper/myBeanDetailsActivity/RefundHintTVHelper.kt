/*
 * Turns a TextView into a no-refund notice whose phone-number part is a tappable link that opens
 * ServerContact. The companion's assist accepts only a BaseActivity context and throws otherwise.
 * The constructor builds the span, styles it, and installs LinkMovementMethod, without which the
 * ClickableSpan would never receive clicks.
 */
package com.rennono.user.helper.myBeanDetailsActivity

import android.content.Context
import android.support.v4.content.ContextCompat
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView

import cn.calnelor.baselibrary.BaseActivity

import com.rennono.user.R
import com.rennono.user.helper.ServerContact

class RefundHintTVHelper private constructor(refundHintTV: TextView) {

    init {
        val str = "暂不支持退款，如有疑问请咨询：" + "4000000000"
        val ss = SpannableString(str)
        // The clickable part starts after the 15-character prompt text
        ss.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View?) {
                // Casts the view's own context, not the one checked in assist.
                val activity = refundHintTV.context as BaseActivity
                ServerContact().open(activity)
            }

            override fun updateDrawState(ds: TextPaint?) {
                super.updateDrawState(ds)
                ds?.color = ContextCompat.getColor(refundHintTV.context,R.color.colorPrimary)
                // Shows the link in primary color without an underline.
                ds?.isUnderlineText = false
            }
        }, 15, str.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        refundHintTV.text = ss
        refundHintTV.movementMethod = LinkMovementMethod.getInstance()
    }

    companion object {
        fun assist(refundHintTV: TextView, context: Context) {
            // The helper instance isn't kept; all its work happens in init.
            if (context is BaseActivity) RefundHintTVHelper(refundHintTV) else throw Exception("nonsupport")
        }
    }
}

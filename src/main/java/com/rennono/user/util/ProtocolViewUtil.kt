/*
 * Turns a view holding a checkbox and a text view into an agreement line. Tapping the explanation
 * text toggles the checkbox, and tapping the protocol title that follows it, wrapped in 《》, calls
 * a listener. Callers get an instance from assist and must call the public init before anything is
 * shown. Calling init again replaces the text and the listener.
 */
package com.rennono.user.util

import android.content.Context
import android.support.v4.content.ContextCompat
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.rennono.user.R

open class ProtocolViewUtil private constructor(val v: View) {
    private val context: Context
    private val protocolCb: CheckBox
    private val protocolTV: TextView

    private var protocolText: String? = null
    private var explainText: String? = null

    private var onProtocolTextClickListener: OnProtocolTextClickListener? = null

    /**
     * The wrapped view must contain views with ids protocolCb and protocolTV.
     */
    init {
        context = v.context
        protocolCb = v.findViewById(R.id.protocolCb)
        protocolTV = v.findViewById(R.id.protocolTV)
    }

    fun init(explainText: String, protocolText: String, onProtocolTextClickListener: OnProtocolTextClickListener? = null) {
        this.explainText = explainText
        this.protocolText = protocolText
        this.onProtocolTextClickListener = onProtocolTextClickListener

        init()
    }

    /**
     * 同意代办协议
     */
    private fun init() {
        // The public init has already set explainText, and this step needs it to be non-null.
        val explainText = explainText!!
        val p_finalStr = "《" + protocolText + "》"
//        并显示协议文字
        val spannableString = SpannableString(explainText + p_finalStr)

        class MyClickableSpan : ClickableSpan() {
            override fun onClick(widget: View?) {
                // Tapping the explanation flips the checkbox and clears the tap highlight on the
                // text view.
                protocolCb.isChecked = !protocolCb.isChecked
                (widget as TextView).highlightColor = context.resources.getColor(android.R.color.transparent)
            }

            override fun updateDrawState(ds: TextPaint?) {
                super.updateDrawState(ds)
                ds?.color = ContextCompat.getColor(context, R.color.main_textcolor_a)
                ds?.isUnderlineText = false
                ds?.clearShadowLayer()
            }
        }

        // Protocol title span; it does nothing when no listener was passed.
        val myClickableSpan_p = object : ClickableSpan() {
            override fun onClick(widget: View?) {
                onProtocolTextClickListener?.click()
            }

            override fun updateDrawState(ds: TextPaint?) {
                super.updateDrawState(ds)

                ds?.color = ContextCompat.getColor(context, R.color.colorPrimary)
                ds?.linkColor = 0
                ds?.isUnderlineText = false

                ds?.clearShadowLayer()

            }
        }

        val myClickableSpan = MyClickableSpan()
        spannableString.setSpan(myClickableSpan, 0, explainText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(myClickableSpan_p, explainText.length, (explainText + p_finalStr).length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        protocolTV.text = spannableString
        // LinkMovementMethod is what lets the ClickableSpans receive taps. highlightColor 0 keeps
        // tapped text unhighlighted.
        protocolTV.movementMethod = LinkMovementMethod.getInstance()
        protocolTV.highlightColor = 0
    }

    interface OnProtocolTextClickListener {
        fun click()
    }

    companion object {
        fun assist(v: View): ProtocolViewUtil {
            return ProtocolViewUtil(v)
        }
    }

}

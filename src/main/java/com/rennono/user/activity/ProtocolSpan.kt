/*
 * A clickable text span for the gift-pack protocol. A click starts AppBaseWebViewActivity with a
 * title and the given protocol string as the "url" extra. Drawing then restyles the text.
 */
package com.rennono.user.activity

import android.content.Intent
import android.support.v4.content.ContextCompat
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

import com.rennono.user.AppBaseWebViewActivity
import com.rennono.user.R

class ProtocolSpan(private val activity: GiftPacksOrderDetailsV2Activity, private val protocol: String) : ClickableSpan() {

    override fun onClick(view: View) {
        val intent = Intent(activity, AppBaseWebViewActivity::class.java)
        intent.putExtra("title", activity.getString(R.string.eat_bean_car_apply_gift_packs_protocol))
        intent.putExtra("url", protocol)
        activity.startActivity(intent)
    }

    override fun updateDrawState(ds: TextPaint?) {
        // The superclass sets the link colour and the underline, so each setting after it
        // overrides those values. Every access is skipped when ds is null.
        super.updateDrawState(ds)
        ds?.color = ContextCompat.getColor(activity, R.color.colorPrimary)
        ds?.linkColor = 0
        ds?.isUnderlineText = false
        ds?.clearShadowLayer()
    }
}

/*
 * Asks the user to confirm cancelling a gift-pack order. Only the positive button calls the
 * activity's postCancel, and the negative button gets no listener.
 */
package com.rennono.user.activity

import android.content.DialogInterface
import android.view.View

import cn.calnelor.baselibrary.BaseActivity

import com.rennono.user.R
import com.rennono.user.widget.dialogFragment.AlertDialog

internal class CancelOnClickListener(private val activity: GiftPacksOrderDetailsV2Activity) : View.OnClickListener {

    override fun onClick(view: View) {
        val builder = AlertDialog.Companion.Builder(this.activity)
        builder.setTitle(view.resources.getString(R.string.cancel))
        builder.setMessage(view.resources.getString(R.string.hint_confirm_cancel))
        builder.setPositiveButton(view.resources.getString(R.string.ok), DialogInterface.OnClickListener { _, _ -> this.activity.postCancel() })
        builder.setNegativeButton(view.resources.getString(R.string.cancel), null)
        // The dialog needs a fragment manager, so it is shown only when the builder's context is a
        // BaseActivity; otherwise the click shows nothing.
        if (builder.context is BaseActivity) {
            builder.build().show((builder.context as BaseActivity).supportFragmentManager, "exit")
        }
    }

}

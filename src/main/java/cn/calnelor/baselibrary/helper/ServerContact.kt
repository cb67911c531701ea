/*
 * Lets the user contact a fixed service number. openDialog shows a confirmation dialog, plain or
 * wrapped in a given theme. Its OK button calls open, which starts the dialer with the number
 * filled in but does not place the call. FLAG_ACTIVITY_NEW_TASK allows this to start from a
 * context that is not an activity.
 */
package cn.calnelor.baselibrary.helper

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.support.v7.view.ContextThemeWrapper

import cn.calnelor.baselibrary.R

/**
 * 联系客服
 *
 */
open class ServerContact {

    /**
     * Open so subclasses can replace the default dialog; the themed overload cannot be overridden.
     */
    open fun openDialog(context: Context) {
        AlertDialog.Builder(context)
            .setTitle(context.getString(R.string.hint_contact_server))
            .setMessage("4000000000")
            .setPositiveButton(
                context.resources.getString(R.string.ok)
            ) { _, _ -> open(context) }
            .setNegativeButton(context.resources.getString(R.string.cancel),
                null)
            .create()
            .show()
    }

    fun openDialog(context: Context, styleId: Int) {
        // Only the dialog gets the style; strings are still read from the original context.
        AlertDialog.Builder(ContextThemeWrapper(context, styleId))
            .setTitle(context.getString(R.string.hint_contact_server))
            .setMessage("4000000000")
            .setPositiveButton(
                context.resources.getString(R.string.ok)
            ) { _, _ -> open(context) }
            .setNegativeButton(context.resources.getString(R.string.cancel),
                null)
            .create()
            .show()
    }

    /**
     * The one-argument call in both dialogs resolves to this overload, because Kotlin prefers it
     * over the one with a default parameter.
     */
    fun open(context: Context) {
        val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000000000"))
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }

    fun open(context: Context, phone: String? = null) {
        if (phone == null) {
            val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000000000"))
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        } else {
            // The phone string goes into the tel: URI unchanged. Passing null uses the fixed
            // number instead.
            val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone"))
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }
    }
}

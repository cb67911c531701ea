/*
 * Shows a confirm dialog with the contact hint and working hours. Confirming hands off to the base
 * ServerContact's `open`; cancel only dismisses, since its listener is null.
 */
package com.rennono.user.helper

import android.content.Context
import android.content.DialogInterface
import android.support.v4.app.FragmentManager

import com.rennono.user.R
import com.rennono.user.widget.dialogFragment.AlertDialog

class ServerContact : cn.calnelor.baselibrary.helper.ServerContact() {
    fun openDialog(context: Context, fragmentManager: FragmentManager) {
        val builder = AlertDialog.Companion.Builder(context)
        builder.setTitle("400-000-0000")
        builder.setMessage(context.getString(R.string.hint_contact_server) + "(工作日9:00-18:00)")
        val string = context.resources.getString(R.string.ok)
        builder.setPositiveButton(string, DialogInterface.OnClickListener { _, _ ->
            cn.calnelor.baselibrary.helper.ServerContact().open(context)
        })

        val string1 = context.resources.getString(R.string.cancel)
        builder.setNegativeButton(string1, null)
        builder.build().show(fragmentManager, "ServerContact")
    }
}

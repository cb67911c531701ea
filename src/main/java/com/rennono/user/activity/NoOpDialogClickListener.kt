/*
 * A shared, stateless dialog button listener that ignores every press and button index.
 */
package com.rennono.user.activity

import android.content.DialogInterface

internal object NoOpDialogClickListener : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {

    }

}

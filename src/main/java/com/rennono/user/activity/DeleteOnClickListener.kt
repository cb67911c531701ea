/*
 * A dialog button listener that calls the activity's postDelete for any dialog and any button
 * index.
 */
package com.rennono.user.activity

import android.content.DialogInterface
import android.widget.Button

internal class DeleteOnClickListener(private val button: Button, private val activity: GiftPacksOrderDetailsV2Activity) : DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface, i: Int) {
        this.activity.postDelete()
    }

}

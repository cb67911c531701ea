/*
 * Sets up the message list screen with its layout and toolbar title, then calls getNetData to
 * fetch the list.
 */
package com.rennono.user.activity

import android.os.Bundle

import cn.calnelor.baselibrary.ToolbarManager

import com.rennono.user.AppBaseActivity
import com.rennono.user.R

class MessageListActivity : AppBaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_message_list)
        ToolbarManager.get().into(this).title(R.string.me_my_message)
        getNetData()
    }

    private fun getNetData() {

    }
}

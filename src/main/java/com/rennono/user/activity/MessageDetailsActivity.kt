/*
 * Shows a single message. It takes the message object passed in the "data" extra and fills the
 * title, formatted creation time and content views.
 */
package com.rennono.user.activity

import android.os.Bundle

import cn.calnelor.baselibrary.ToolbarManager
import cn.calnelor.baselibrary.util.Common

import com.rennono.user.AppBaseActivity
import com.rennono.user.R
import com.rennono.user.bean.message_list
import kotlinx.android.synthetic.main.activity_message_details.*

class MessageDetailsActivity : AppBaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_message_details)
        ToolbarManager.get()
                .into(this)
                .title(R.string.message_details)

        // The cast throws if the "data" extra is missing or is not a DataBean, so every caller
        // must put one there.
        val data = intent.getSerializableExtra("data") as message_list.DataBean

        titleTV.text = data.title
        timeTV.text = Common.timeFormatB(data.createtime)
        contentTV.text = data.content

    }
}

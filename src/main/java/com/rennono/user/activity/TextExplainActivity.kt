/*
 * Shows a plain text page whose toolbar title and body come from the "title" and "text" intent
 * extras.
 */
package com.rennono.user.activity

import android.os.Bundle

import cn.calnelor.baselibrary.ToolbarManager

import com.rennono.user.AppBaseActivity
import com.rennono.user.R

import kotlinx.android.synthetic.main.activity_text_explain.*

class TextExplainActivity : AppBaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_text_explain)
        ToolbarManager.get()
                .into(this)
                .title(intent.getStringExtra("title"))
        textView.text = intent.getStringExtra("text")
    }
}

/*
 * Shows a fixed layout whose toolbar title is taken from the "title" intent extra. start is the
 * entry point that puts that extra on the launching intent.
 */
package com.rennono.user.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import cn.calnelor.baselibrary.ToolbarManager
import com.rennono.user.AppBaseActivity
import com.rennono.user.R

class LookForwardToTheDevelopmentActivity : AppBaseActivity() {

    companion object {
        /**
         * Launches the screen with the given title stored under the "title" key that onCreate
         * reads.
         */
        fun start(context: Context, title: String) {
            context.startActivity(Intent(context, LookForwardToTheDevelopmentActivity::class.java)
                    .apply { putExtra("title", title) })
        }
    }

    override
    fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_look_forward_to_the_development)
        ToolbarManager.get().into(this).title(intent.getStringExtra("title"))
    }
}

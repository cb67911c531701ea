/*
 * Inflates the my-message screen layout. It sets no toolbar title and loads no data.
 */
package com.rennono.user.activity

import android.os.Bundle

import com.rennono.user.AppBaseActivity
import com.rennono.user.R

class MyMessageActivity : AppBaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_message)
    }
}

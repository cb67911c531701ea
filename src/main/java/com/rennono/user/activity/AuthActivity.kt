/*
 * Displays the activity_auth layout with no further behaviour; TAG holds the class's simple name
 * for identification.
 */
package com.rennono.user.activity

import android.os.Bundle
import com.rennono.user.AppBaseActivity
import com.rennono.user.R

class AuthActivity : AppBaseActivity() {
    override fun onCreate(savedInstanceState : Bundle?){
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_auth)
    }

    companion object {
    val TAG = AuthActivity::class.java.simpleName
    }
}

package com.rennono.user.activity

import android.os.Bundle

import com.rennono.user.AppBaseActivity
import com.rennono.user.R

/**
 * Holds the older order list (OrderFormFragment), which nothing else hosts.
 */
class OrderFormActivity : AppBaseActivity() {
    /**
     * All content comes from the layout; no state is saved or restored here.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_form)
    }
}

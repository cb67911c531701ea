/*
 * Shows the set-meal details screen with its toolbar title and gives access to the "id" extra from
 * the launching intent.
 */
package com.rennono.user.activity

import android.os.Bundle

import cn.calnelor.baselibrary.BaseActivity
import cn.calnelor.baselibrary.ToolbarManager

import com.rennono.user.R

class OrderBeanActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_bean)
        ToolbarManager.get().into(this)
                .title(R.string.set_meal_details)
    }

    /**
     * Read from the intent on every access. It is null when no "id" extra was passed.
     */
    val id: String?
        get() = intent.getStringExtra("id")
}

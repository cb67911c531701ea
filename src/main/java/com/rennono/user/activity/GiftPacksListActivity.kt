/*
 * Shows a titled toolbar and places one GiftPacksListFragment in the activity's default content
 * container. The fragment is built from the "id" string extra of the launching intent.
 */
package com.rennono.user.activity

import android.os.Bundle

import cn.calnelor.baselibrary.ToolbarManager

import com.rennono.user.AppBaseActivity
import com.rennono.user.R
import com.rennono.user.fragment.GiftPacksListFragment

class GiftPacksListActivity : AppBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCustomContentView()
        ToolbarManager.get().into(this).title(R.string.set_meal_details)
        supportFragmentManager.beginTransaction().apply {
            // If the intent has no "id" extra, getStringExtra returns null and that null is passed
            // to newInstance.
            replace(progressConstraintLayout.id, GiftPacksListFragment.newInstance(intent.getStringExtra("id")))
        }.commit()
    }
}

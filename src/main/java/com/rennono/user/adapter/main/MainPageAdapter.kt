/*
 * Pages of the main screen come straight from the fragments list, which callers fill, and each
 * pager position indexes that list directly.
 */
package com.rennono.user.adapter.main

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

import java.util.ArrayList

/**
 * Main PAGEAdapter
 */
class MainPageAdapter(fm: FragmentManager?) : FragmentPagerAdapter(fm) {
    companion object {
        val TAG = MainPageAdapter::class.java.simpleName
    }


    /**
     * Callers fill this before the pager asks for pages.
     */
    val fragments = ArrayList<Fragment>()

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getCount(): Int {
        return fragments.size
    }
}

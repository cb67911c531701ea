/*
 * Shows the user's collections as two swipeable tabs, goods first and businesses second. Each page
 * is a fragment built with its Type constant, and that constant's description is passed along as
 * the page title.
 */
package com.rennono.user.activity

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager

import cn.calnelor.baselibrary.ToolbarManager
import cn.calnelor.baselibrary.adapter.MyFragmentPagerAdapter

import com.rennono.user.AppBaseActivity
import com.rennono.user.R
import com.rennono.user.fragment.collection.BusinessCollectionFragment
import com.rennono.user.fragment.collection.GoodsCollectionFragment

class MeCollectionActivity : AppBaseActivity() {

    /**
     * The same constant goes to the page fragment and supplies the title it is added under.
     */
    enum class Type private constructor(val description: String) {
        BUSINESS_COLLECTION("商家收藏"), GOODS_COLLECTION("商品收藏")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_me_collection)
        ToolbarManager.get().into(this)
            .title(R.string.me_collection)

        val viewPager = findViewById<ViewPager>(R.id.vp)
        val pagerAdapter = MyFragmentPagerAdapter(supportFragmentManager)

        pagerAdapter.addFragment(
            GoodsCollectionFragment.newInstance(
                "",
                "",
                Type.GOODS_COLLECTION
            ), Type.GOODS_COLLECTION.description)
        pagerAdapter.addFragment(
            BusinessCollectionFragment.newInstance(
                "",
                "",
                Type.BUSINESS_COLLECTION
            ), Type.BUSINESS_COLLECTION.description)

        viewPager.adapter = pagerAdapter
        // TabLayout builds its tabs from the adapter's page titles, so it is wired only after the
        // adapter is set; the second lookup of vp returns the same ViewPager.
        findViewById<TabLayout>(R.id.table_layout).setupWithViewPager(findViewById<ViewPager>(R.id.vp))
    }
}

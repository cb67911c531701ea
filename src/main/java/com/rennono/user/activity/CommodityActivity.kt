/*
 * Shows commodity orders in tabs, one page for each Commodity.StateType value. Each page is a
 * CommodityItemListFragment created for that state with an empty second argument, and its tab is
 * titled by the state's description. The TabLayout is bound to the ViewPager.
 */
package com.rennono.user.activity

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager

import cn.calnelor.baselibrary.ToolbarManager
import cn.calnelor.baselibrary.adapter.MyFragmentPagerAdapter

import com.rennono.user.AppBaseActivity
import com.rennono.user.R
import com.rennono.user.enum_.Commodity
import com.rennono.user.fragment.CommodityItemListFragment

/**
 * 商品订单界面
 */
class CommodityActivity : AppBaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCustomContentView(R.layout.activity_commodity)
        ToolbarManager.get().into(this).title(R.string.commodity_order)
        findViewById<ViewPager>(R.id.vp).adapter = MyFragmentPagerAdapter(supportFragmentManager).apply {
            Commodity.StateType.values().forEach { addFragment(CommodityItemListFragment.newInstance(it, ""), it.description) }
        }
        // Setting the limit to the number of states minus one keeps every other page in memory.
        // With four states the limit is 3, so swiping never recreates a page.
        findViewById<ViewPager>(R.id.vp).offscreenPageLimit = (Commodity.StateType.values().size - 1)
        findViewById<TabLayout>(R.id.table_layout).setupWithViewPager(findViewById(R.id.vp))
    }
}

package cn.calnelor.baselibrary.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

/**
 * Pages of fragments added in order with [addFragment]; each title is the page title a TabLayout
 * shows.
 */
class MyFragmentPagerAdapter(fm: FragmentManager?) : FragmentPagerAdapter(fm) {

    val fragments = ArrayList<Fragment>()
    private val titles = ArrayList<String>()

    /**
     * The fragment and its title are appended together, so both lists keep exactly one entry per
     * page.
     */
    fun addFragment(fragment: Fragment, title: String) {
        fragments.add(fragment)
        titles.add(title)
    }

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size

    override fun getPageTitle(position: Int): CharSequence? = titles[position]
}

/*
 * Shows the user's beans on five ViewPager pages, one MyBeanItemFragment per MyBeanType. The page
 * order is service, material object, cash, other and refund. A NiceSpinner in the toolbar filters
 * the first four pages by state. Its labels come from the BaseHelper.stateTypeArr row with the
 * same index as the page, and nSMenuItemStateArr remembers each page's choice. onPageSelected
 * reloads the spinner when the page changes, and the spinner listener passes each choice to the
 * current fragment. The "myBeanType" extra picks the page shown first.
 */
package com.rennono.user.activity

import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.AdapterView

import cn.calnelor.baselibrary.LLog
import cn.calnelor.baselibrary.ToolbarManager
import cn.calnelor.baselibrary.adapter.MyFragmentPagerAdapter
import cn.calnelor.baselibrary.enumzr.MyBeanType
import cn.calnelor.baselibrary.widget.angmarch.views.NiceSpinner

import com.rennono.user.AppBaseActivity
import com.rennono.user.R
import com.rennono.user.adapter.myBean.adapterHelper.BaseHelper
import com.rennono.user.fragment.MyBeanItemFragment
import kotlinx.android.synthetic.main.activity_my_bean.*
import kotlinx.android.synthetic.main.toolbar.*

class MyBeanActivity : AppBaseActivity(), ViewPager.OnPageChangeListener {



    companion object {
        private const val TAG = "MyBeanActivity"
    }

    // Spinner selection remembered for each of the first four tabs
    private val nSMenuItemStateArr: Array<Int> = Array(4, ({ 0 }))

    // Both lateinit fields are set in onCreate, before the page listener is registered, so the
    // callbacks can use them.
    private lateinit var myFragmentPagerAdapter: MyFragmentPagerAdapter
    private lateinit var niceSpinner: NiceSpinner

    // Stays null when the intent carries no "myBeanType" extra, and then page 0 is shown first.
    private var myBeanType: MyBeanType? = null

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    // Rebuilds the spinner for the new page. For example, moving to page 2 loads the labels from
    // stateTypeArr[2] and restores the index saved in nSMenuItemStateArr[2]. Page 4, the refund
    // page, has no state filter, so the spinner is hidden there.
    override fun onPageSelected(position: Int) {
        LLog.d(TAG, "onPageSelected " + position)
        if (position == 4) {
            niceSpinner.visibility = View.GONE
        } else {
            val list = ArrayList<String>()
            BaseHelper.stateTypeArr[position].forEach {
                list.add(it.s)
            }
            // The new labels are attached before selectedIndex is set, so the saved index applies
            // to this page's list.
            niceSpinner.attachDataSource(list)
            niceSpinner.selectedIndex = nSMenuItemStateArr[vp.currentItem]
            niceSpinner.visibility = View.VISIBLE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_bean)

        myBeanType = intent.getSerializableExtra("myBeanType") as MyBeanType?

        niceSpinner = NiceSpinner(this)
        niceSpinner.setTextColor(ContextCompat.getColor(this, R.color.main_title))
        niceSpinner.setBackgroundResource(R.drawable.selector_menu_nice)
        // Saves the chosen index for the current page, then sends the matching stateTypeArr entry
        // to that page's fragment.
        niceSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {
                LLog.d(TAG, "onNothingSelected")
            }

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                LLog.d(TAG, "onItemSelected " + vp.currentItem + " " + position)
                nSMenuItemStateArr[vp.currentItem] = position
                val get = myFragmentPagerAdapter.fragments.get(vp.currentItem)
                if (get is MyBeanItemFragment) {
                    get.onNsMenuSelect(BaseHelper.stateTypeArr[vp.currentItem][position])
                }
            }
        }
        // Loads page 0's labels here because page 0 is the starting page and no page change
        // reports it.
        var list = ArrayList<String>()
        BaseHelper.stateTypeArr[0].forEach {
            list.add(it.s)
        }
        niceSpinner.attachDataSource(list)

        ToolbarManager.get().into(this)
                .title(R.string.my_bean)
                .addMenu(niceSpinner)
        // Sets the right margin of the toolbar's right-hand menu container to zero. The cast
        // assumes the container sits in a ConstraintLayout.
        toolbar_right_multiple_menu_ll.let {
            val params = it.layoutParams as ConstraintLayout.LayoutParams
            params.rightMargin = 0
            it.layoutParams = params
        }

        myFragmentPagerAdapter = MyFragmentPagerAdapter(supportFragmentManager)
        // Each page starts with the first state in its row. The order of these addFragment calls
        // must match the indices used by stateTypeArr, nSMenuItemStateArr and the position mapping
        // below.
        myFragmentPagerAdapter.addFragment(MyBeanItemFragment.newInstance(BaseHelper.stateTypeArr[0][0], "", MyBeanType.SERVICE), MyBeanType.SERVICE.s)
        myFragmentPagerAdapter.addFragment(MyBeanItemFragment.newInstance(BaseHelper.stateTypeArr[1][0], "", MyBeanType.MATERIAL_OBJECT), MyBeanType.MATERIAL_OBJECT.s)
        myFragmentPagerAdapter.addFragment(MyBeanItemFragment.newInstance(BaseHelper.stateTypeArr[2][0], "", MyBeanType.CASH), MyBeanType.CASH.s)
        myFragmentPagerAdapter.addFragment(MyBeanItemFragment.newInstance(BaseHelper.stateTypeArr[3][0], "", MyBeanType.OTHER), MyBeanType.OTHER.s)
        // The refund page gets a null state because it has no spinner filter.
        myFragmentPagerAdapter.addFragment(MyBeanItemFragment.newInstance(null, "", MyBeanType.A_REFUND_AFTER), MyBeanType.A_REFUND_AFTER.s)

        vp.adapter = myFragmentPagerAdapter
        table_layout.setupWithViewPager(vp)
        // The listener is registered before currentItem is set, so a non-zero start page fires
        // onPageSelected and loads its own labels.
        vp.addOnPageChangeListener(this)

        var position = 0
        if (myBeanType != null) {
            position = when (myBeanType) {
                MyBeanType.SERVICE -> 0
                MyBeanType.MATERIAL_OBJECT -> 1
                MyBeanType.CASH -> 2
                // OTHER opens page 3 and A_REFUND_AFTER opens the refund page 4.
                MyBeanType.OTHER -> 3
                MyBeanType.A_REFUND_AFTER -> 4
                else -> 0
            }
        }
        vp.currentItem = position
    }
}

/*
 * Shows the first-use guide pages in a BGABanner. When the user taps the experience button or the
 * skip text, it records in the main_pref_key preferences that the guide has been seen, then
 * replaces itself with MainActivity. onCreate builds the page list and sends both click targets to
 * this activity's onClick. A page-change listener hides the banner's indicator and the skip text
 * on the page at index 2 and shows them on any other page.
 */
package com.rennono.user.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.Button
import android.widget.TextView

import cn.bingoogolapple.bgabanner.BGABanner

import com.rennono.user.AppBaseActivity
import com.rennono.user.R

import java.util.ArrayList

/**
 * 功能模块：引导页
 */
class GuideActivity : AppBaseActivity(), View.OnClickListener {

    companion object {
        val tag = GuideActivity::class.java.simpleName
    }

    override fun onClick(v: View?) {
        // Both the experience button and the skip text route here; a null view leaves both id
        // checks false, so nothing happens.
        if (v?.id == R.id.experienceB || v?.id == R.id.jumpTV) {
            // apply() writes the flag asynchronously, so the click is not blocked while it is
            // stored.
            getSharedPreferences("main_pref_key", Context.MODE_PRIVATE)
                    .edit()
                    .putBoolean("IS_FIRST_USE", false)
                    .apply()

            startActivity(Intent(this@GuideActivity, MainActivity::class.java))
            // Finishing removes the guide from the back stack, so pressing back from MainActivity
            // does not return here.
            finish()
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_guide)

        val views = ArrayList<View>()

        val three = View.inflate(this@GuideActivity, R.layout.view_guide_three, null)
        three.findViewById<Button>(R.id.experienceB).setOnClickListener(this@GuideActivity)

        views.add(three)

        findViewById<BGABanner>(R.id.banner_guide_content).setData(views)//加载数据源

        findViewById<BGABanner>(R.id.banner_guide_content).setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                if (position == 2) {
                    findViewById<BGABanner>(R.id.banner_guide_content).pointers.visibility = View.INVISIBLE
                    findViewById<TextView>(R.id.jumpTV).visibility = View.GONE
                } else {
                    findViewById<BGABanner>(R.id.banner_guide_content).pointers.visibility = View.VISIBLE
                    findViewById<TextView>(R.id.jumpTV).visibility = View.VISIBLE
                }
            }
        })
        findViewById<TextView>(R.id.jumpTV).setOnClickListener(this)
    }

}

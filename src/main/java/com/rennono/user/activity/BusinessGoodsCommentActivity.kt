/*
 * Shows a total-comment header above a BusinessGoodsCommentListFragment that is built from the
 * launching intent. The header starts at zero, and after that the fragment sets it by reporting
 * counts through onFragmentInteraction.
 */
package com.rennono.user.activity

import android.os.Bundle
import android.widget.TextView

import cn.calnelor.baselibrary.ToolbarManager

import com.rennono.user.AppBaseActivity
import com.rennono.user.R
import com.rennono.user.fragment.BusinessGoodsCommentListFragment

class BusinessGoodsCommentActivity : AppBaseActivity(), BusinessGoodsCommentListFragment.OnFragmentInteractionListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCustomContentView(R.layout.activity_business_goods_comment)
        ToolbarManager.get().into(this)
                .title(R.string.comment)
        findViewById<TextView>(R.id.allCommentTV).text = String.format(getString(R.string.all_comment_count_format, 0))
        // The container id comes from another module's R class, and replace swaps out any fragment
        // already in that container.
        supportFragmentManager.beginTransaction().replace(cn.calnelor.physics.R.id.content_layout, BusinessGoodsCommentListFragment.newInstance(intent, "")).commit()
    }

    /**
     * Each reported count overwrites the header, so the latest report is the one shown.
     */
    override fun onFragmentInteraction(count: Int) {
        findViewById<TextView>(R.id.allCommentTV).text = String.format(getString(R.string.all_comment_count_format, count))
    }
}

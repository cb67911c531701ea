/*
 * Shows the user's comments screen, with a label giving the total number of comments.
 * CommentListFragment reports that total through onFragmentInteraction, which rewrites the label.
 */
package com.rennono.user.activity

import android.os.Bundle

import cn.calnelor.baselibrary.ToolbarManager

import com.rennono.user.AppBaseActivity
import com.rennono.user.R
import com.rennono.user.fragment.CommentListFragment
import kotlinx.android.synthetic.main.activity_my_comment.*

class MyCommentActivity : AppBaseActivity(), CommentListFragment.OnFragmentInteractionListener {
    override fun onFragmentInteraction(size: Int) {
        allCommentTV.text = String.format(getString(R.string.all_comment_count_format, size))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_comment)
        ToolbarManager.get().into(this).title(R.string.me_comment)

        // Shows a count of 0 until the fragment reports the real total.
        onFragmentInteraction(0)
    }
}

package cn.calnelor.baselibrary.util

import android.support.constraint.ConstraintLayout
import android.support.design.widget.AppBarLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.view.View
import android.widget.AutoCompleteTextView
import cn.calnelor.baselibrary.widget.CustomRefreshLayout
import cn.calnelor.baselibrary.widget.dialogFragment.SearchDialogFragment

/**
 * Sets up the search bar above a list: the bar only opens the full-screen search dialog showing
 * [searchFragment], and pull-to-refresh works only while the bar is fully shown.
 */
object SearchWindowUtil {

    fun assist(appBarLayout: AppBarLayout, refreshLayout: CustomRefreshLayout, hint: CharSequence?,
               searchViewParent: ConstraintLayout, searchACTV: AutoCompleteTextView,
               searchFragment: Fragment, fragmentManager: FragmentManager?) {
        searchACTV.hint = hint
        // The field is not typed into here; a tap opens the dialog instead.
        searchACTV.isFocusable = false
        searchACTV.isFocusableInTouchMode = false
        val open = View.OnClickListener {
            // Without a fragment manager the tap does nothing.
            fragmentManager?.let {
                SearchDialogFragment.newInstance(searchFragment, hint).show(it, SearchDialogFragment.TAG)
            }
        }
        searchACTV.setOnClickListener(open)
        // The parent opens the dialog too, so taps beside the field count.
        searchViewParent.setOnClickListener(open)
        // Offset 0 means the bar is fully shown. Any collapse makes the offset negative and
        // switches refresh off.
        appBarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { _, verticalOffset ->
            refreshLayout.setEnableRefresh(verticalOffset >= 0)
        })
    }
}

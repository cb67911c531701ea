/*
 * Base fragment for paged lists that supplies a shared layout to the RefreshLoadMoreV2Style2
 * refresh and load-more contract. The contract's views are looked up by id on every access through
 * view!!, so they work only while the fragment has a view. onViewCreated may inflate a search bar,
 * then makes this fragment the refresh layout's listener. Subclasses choose search behaviour
 * through isShowSearch and isSearch, and they build request parameters from the shared page and
 * condition fields.
 */
package com.rennono.user

import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.design.widget.AppBarLayout
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.AutoCompleteTextView

import cn.calnelor.baselibrary.BaseFragment
import cn.calnelor.baselibrary.helper.refreshloadmore.RefreshLoadMoreV2Style2
import cn.calnelor.baselibrary.progressactivity.ProgressConstraintLayout
import cn.calnelor.baselibrary.progressactivity.ProgressLayout
import cn.calnelor.baselibrary.util.SearchWindowUtil
import cn.calnelor.baselibrary.widget.CustomRefreshLayout
import cn.calnelor.basemodule.CustomDisposableObserver

import com.orhanobut.logger.Logger
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.constant.SpinnerStyle
import com.scwang.smartrefresh.layout.header.ClassicsHeader

import java.util.LinkedHashMap

abstract class AppBaseListFragment : BaseFragment(), RefreshLoadMoreV2Style2 {
    override val smartRefreshLayout: SmartRefreshLayout
        get() = view!!.findViewById(R.id.srl) as CustomRefreshLayout
    override val progressLayout: ProgressLayout
        get() = view!!.findViewById(R.id.progressL) as ProgressConstraintLayout
    override var lastCustomDisposableObserver: CustomDisposableObserver<*>? = null
    override var loadMoreOffForEmptyList: Boolean = false
    /**
     * page starts at 1 and condition at null, and both feed getListParams and getListParams2.
     */
    override var page: Int = 1
    override var condition: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_app_base_list, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)



        if (isShowSearch()) {
            // The bar is added only when isShowSearch() is true and isSearch() is false, so a
            // subclass that is itself the search screen gets no second bar.
            if (!isSearch()) {

                val viewStub = getView()!!.findViewById(R.id.searchViewVS) as ViewStub
                viewStub.inflate()


                if (isShowSearch()) {

                    // With the search bar above the list, a ClassicsHeader is switched to
                    // FixedBehind so it stays behind the content while pulling.
                    if (getView()!!.findViewById<CustomRefreshLayout>(R.id.srl).refreshHeader is ClassicsHeader) {
                        ((getView()!!.findViewById(R.id.srl) as CustomRefreshLayout).refreshHeader as ClassicsHeader).setSpinnerStyle(SpinnerStyle.FixedBehind)
                    }
                }

                // Hands the app bar, refresh layout, hint, bar views and the fragment to open for
                // search to SearchWindowUtil, and getSearchFragment defaults to this fragment.
                SearchWindowUtil.assist(getView()!!.findViewById(R.id.abl) as AppBarLayout, getView()!!.findViewById(R.id.srl) as CustomRefreshLayout, getSearchHint(), getView()!!.findViewById(R.id.searchViewParentCL) as ConstraintLayout, getView()!!.findViewById(R.id.searchACTV) as AutoCompleteTextView, getSearchFragment(), fragmentManager)

            }
        }


        (getView()!!.findViewById(R.id.srl) as CustomRefreshLayout).setOnRefreshLoadMoreListener(this@AppBaseListFragment)
    }


    open fun getSearchHint(): CharSequence? {
        return context?.getString(R.string.search_hint_a)
    }



    override fun refresh() {
        super.refresh()

        Logger.t(TAG).d((view!!.findViewById(R.id.srl) as CustomRefreshLayout).isEnableRefresh)
        (view!!.findViewById(R.id.srl) as CustomRefreshLayout).autoRefresh()
    }

    public abstract fun isShowSearch(): Boolean

    open fun isSearch(): Boolean {
        return false
    }


    open fun getSearchFragment(): Fragment {
        return this@AppBaseListFragment
    }


    open override fun onPostList() {



    }




    open fun getListParams(): Map<String, String> {
        // LinkedHashMap keeps insertion order, and a null condition becomes an empty string. For
        // example, a null condition with page 3 gives {condition=, page=3}.
        val params = LinkedHashMap<String, String>().apply {
            put("condition", condition ?: "")
            put("page", page.toString())

        }
        return params
    }

    /**
     * Same as getListParams, but the page key is pageNo and the map is mutable so callers can add
     * entries.
     */
    open fun getListParams2(): MutableMap<String, String> {
        val params = LinkedHashMap<String, String>().apply {
            put("condition", condition ?: "")
            put("pageNo", page.toString())
        }
        return params
    }

    companion object {
        private val TAG by lazy { AppBaseListFragment::class.java.simpleName }
    }
}

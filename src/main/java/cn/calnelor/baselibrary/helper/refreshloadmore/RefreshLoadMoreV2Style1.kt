/*
 * Drives paged list loading for a SmartRefreshLayout screen. Pull-to-refresh resets page to 1 and
 * load-more increments it, and both then call the implementer's onPostList to fetch that page. The
 * implementer routes the result to onObserverNext, or a failed request to onObserverError. These
 * finish the refresh or load-more animation according to the layout's current state, update the
 * shared data list and adapter, and switch the ProgressLayout among content, empty and error
 * views.
 */
package cn.calnelor.baselibrary.helper.refreshloadmore

import android.support.v7.widget.RecyclerView
import cn.calnelor.baselibrary.Code
import cn.calnelor.baselibrary.progressactivity.ProgressLayout
import cn.calnelor.baselibrary.widget.CustomRefreshLayout
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

interface RefreshLoadMoreV2Style1 : OnRefreshLoadMoreListener {
    var page: Int
    val smartRefreshLayout: SmartRefreshLayout
    val progressLayout: ProgressLayout
    /**
     * True while load-more is off because the list was left empty here (a failed or empty
     * refresh), not because the screen turned it off.
     */
    var loadMoreOffForEmptyList: Boolean

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        page++
        onPostList()
    }

    fun <T> onObserverNext(postCode: Int, postData: MutableList<T>?, data: MutableList<T>, adapter: RecyclerView.Adapter<*>) {
        progressLayout.showContent()
        // Clearing happens before the code check, so a failed refresh also leaves the list empty,
        // which is why the failure branch notifies the adapter for page 1.
        if (page == 1) data.clear()
        if (postCode == Code.SUCCESS.code) {
            when (smartRefreshLayout.state) {
                RefreshState.Refreshing -> {
                    smartRefreshLayout.finishRefresh()
                }
            }
            // With no items, an active load-more ends with the no-more-data footer, while a
            // refresh with no items falls through to the empty view below.
            if (postData != null && postData.isNotEmpty()) {
                when (smartRefreshLayout.state) {
                    RefreshState.Loading -> {
                        smartRefreshLayout.finishLoadMore()
                    }
                }
                data.addAll(postData)
            } else {
                when (smartRefreshLayout.state) {
                    RefreshState.Loading -> {
                        smartRefreshLayout.finishLoadMoreWithNoMoreData()
                    }
                }
            }
            adapter.notifyDataSetChanged()
            if (data.isEmpty()) progressLayout.showEmpty()
        } else {
            if (page == 1) adapter.notifyDataSetChanged()
            when (smartRefreshLayout.state) {
                RefreshState.Refreshing -> {
                    smartRefreshLayout.finishRefresh(false)
                    progressLayout.showError { smartRefreshLayout.autoRefresh() }
                }
                RefreshState.Loading -> {
                    // Undoes the increment from onLoadMore: a failed load of page 3 sets page back
                    // to 2, so the next load-more asks for page 3 again.
                    page--
                    smartRefreshLayout.finishLoadMore(false)
                }
            }
        }
        // Load-more stays enabled only while the list holds data
        smartRefreshLayout.run {
            // Skipped when the screen turned load-more off, so a refresh never enables it there;
            // load-more turned off for an empty list comes back with data.
            if (this is CustomRefreshLayout) if (isEnableLoadMore || page != 1 || loadMoreOffForEmptyList) {
                setEnableLoadMore(!data.isEmpty())
                loadMoreOffForEmptyList = data.isEmpty()
            }
        }
    }

    fun onObserverError() {
        when (smartRefreshLayout.state) {
            RefreshState.Refreshing -> {
                smartRefreshLayout.finishRefresh(false)
                // Marked only when load-more was on, so onObserverNext turns it back on once a
                // later result brings items.
                if (smartRefreshLayout.isEnableLoadMore) loadMoreOffForEmptyList = true
                smartRefreshLayout.setEnableLoadMore(false)
                progressLayout.showError { smartRefreshLayout.autoRefresh() }
            }
            RefreshState.Loading -> {
                page--
                smartRefreshLayout.finishLoadMore(false)
            }
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        page = 1
        onPostList()
    }

    /**
     * Must request the list for the current page and pass the outcome to onObserverNext or
     * onObserverError.
     */
    fun onPostList()

    companion object {
        private const val TAG = "RefreshLoadMoreV2Style1"
    }

}

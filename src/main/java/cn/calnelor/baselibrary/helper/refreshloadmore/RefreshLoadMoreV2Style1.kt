package cn.calnelor.baselibrary.helper.refreshloadmore

import android.support.v7.widget.RecyclerView
import cn.calnelor.baselibrary.Code
import cn.calnelor.baselibrary.progressactivity.ProgressLayout
import cn.calnelor.baselibrary.widget.CustomRefreshLayout
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

/**
 * Pagination contract: page is 1-based, onRefresh resets it to 1 and onLoadMore advances it before
 * onPostList fetches that page.
 */
interface RefreshLoadMoreV2Style1 : OnRefreshLoadMoreListener {
    var page: Int
    val smartRefreshLayout: SmartRefreshLayout
    val progressLayout: ProgressLayout

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        page++
        onPostList()
    }

    fun <T> onObserverNext(postCode: Int, postData: MutableList<T>?, data: MutableList<T>, adapter: RecyclerView.Adapter<*>) {
        progressLayout.showContent()
        // Only page 1 replaces the list; later pages append. Cleared before the code check, so a
        // failed refresh still empties the list.
        if (page == 1) data.clear()
        if (postCode == Code.SUCCESS.code) {
            when (smartRefreshLayout.state) {
                RefreshState.Refreshing -> {
                    smartRefreshLayout.finishRefresh()
                }
            }
            // An empty or null page on load-more means the end was reached, so the footer switches
            // to no-more-data instead of a normal finish.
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
            // Checked after notifying the adapter, so an empty result shows the empty view over an
            // already cleared list.
            if (data.isEmpty()) progressLayout.showEmpty()
        } else {
            if (page == 1) adapter.notifyDataSetChanged()
            when (smartRefreshLayout.state) {
                RefreshState.Refreshing -> {
                    smartRefreshLayout.finishRefresh(false)
                    progressLayout.showError { smartRefreshLayout.autoRefresh() }
                }
                RefreshState.Loading -> {
                    // Undoes the increment from onLoadMore so the next attempt requests the same
                    // page again.
                    page--
                    smartRefreshLayout.finishLoadMore(false)
                }
            }
        }
        // Load-more stays enabled only while the list holds data
        smartRefreshLayout.run {
            // Skipped when load-more is off on page 1, so a refresh never enables load-more that
            // was off.
            if (this is CustomRefreshLayout) if (isEnableLoadMore || page != 1) setEnableLoadMore(!data.isEmpty())
        }
    }

    fun onObserverError() {
        when (smartRefreshLayout.state) {
            RefreshState.Refreshing -> {
                smartRefreshLayout.finishRefresh(false)
                // A failed refresh leaves nothing to page through, so load-more is turned off
                // until a refresh succeeds.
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

    fun onPostList()

    companion object {
        private const val TAG = "RefreshLoadMoreV2Style1"
    }

}

/*
 * Handles paged list loading with pull-to-refresh and load-more. The caller requests page number
 * `page`. postSuccess replaces the list on page 1, appends to it on later pages, and moves `page`
 * forward after each page that has data. An empty result shows the empty view on page 1 and sets
 * the no-more-data state on later pages. postError and failure codes close the running animation
 * as failed and do not change `page`.
 */
package cn.calnelor.baselibrary.helper

import android.support.v7.widget.RecyclerView

import cn.calnelor.baselibrary.BaseUserInterface
import cn.calnelor.baselibrary.Code
import cn.calnelor.baselibrary.progressactivity.ProgressLayout

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState

/**
 * 刷新帮助类
 *
 */
interface RefreshLoadMoreHelper {

    var isFirstPost: Boolean
    /**
     * Number of the page to request next. A value of 1 is treated as the first page, which
     * replaces the list instead of appending to it.
     */
    var page: Int

    fun postBegin(progressL: ProgressLayout?) {
        if (isFirstPost) {
            progressL?.showLoading()
        }
    }

    fun postSuccess(srl: SmartRefreshLayout?, progressL: ProgressLayout?, postCode: Int, postData: List<*>?,
                    data: MutableList<*>, adapter: RecyclerView.Adapter<*>, baseUserInterface: BaseUserInterface) {

        if (postCode == Code.SUCCESS.code) {
            // An empty later page leaves `page` unchanged and keeps the items already in the list.
            if (postData == null || postData.isEmpty()) {
                if (page == 1) {
                    data.clear()
                    adapter.notifyDataSetChanged()
                    progressL?.showEmpty()
                } else {
                    srl?.setNoMoreData(true)
                }
            } else {
                progressL?.showContent()
                if (page == 1) {
                    data.clear()
                }
                // For example, page 1 returns 10 items, so the list is replaced and page becomes
                // 2. Page 2 returns 10 more, so they are appended and page becomes 3.
                page = page + 1
                KotlinListHelper.addAll(data, postData)
                adapter.notifyDataSetChanged()
            }
            if (isFirstPost) {
                isFirstPost = false
            }
            srl?.run {
                when {
                    state == RefreshState.Refreshing -> finishRefresh()
                    state == RefreshState.Loading -> finishLoadMore()
                }
            }
        } else {
            // Unlike RefreshHelper, content is restored here only during the first request, so
            // later failures leave the layout as it is.
            if (isFirstPost) {
                progressL?.showContent()
            }
            srl?.run {
                when {
                    state == RefreshState.Refreshing -> finishRefresh(false)
                    state == RefreshState.Loading -> finishLoadMore(false)
                }
            }
        }
    }

    fun postError(srl: SmartRefreshLayout?, progressL: ProgressLayout?, baseUserInterface: BaseUserInterface) {
        if (isFirstPost) {
            progressL?.showContent()
        }
        srl?.run {
            when {
                state == RefreshState.Refreshing -> finishRefresh(false)
                // Closes load-more after 200 ms, marked as failed, without setting the
                // no-more-data state.
                state == RefreshState.Loading -> finishLoadMore(200, false, false)
            }
        }
    }
}

/*
 * Drives a SmartRefreshLayout and a ProgressLayout through one load cycle with default methods:
 * onBeginRefresh may show the loading view and disables the layout. Then
 * onPostSuccessBeforeDataHandle followed by onPostSuccessAfterDataHandle, or onPostError, finishes
 * the refresh or load-more and re-enables the layout. After an error, load-more stays off until a
 * later success turns it back on.
 */
package cn.calnelor.baselibrary.contentState

import cn.calnelor.baselibrary.BaseUserInterface
import cn.calnelor.baselibrary.progressactivity.ProgressLayout
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 * ClassName: ContentState
 * <p>
 * Function: 加载状态时
 */
interface ContentState {

    //第一次加载时
    fun onBeginRefresh(srl: SmartRefreshLayout, progressL: ProgressLayout) {
        // The two-argument form always asks for the loading view.
        onBeginRefresh(srl, progressL, true)
    }

    fun onBeginRefresh(
        srl: SmartRefreshLayout,
        progressL: ProgressLayout,
        showLoading: Boolean
    ) {
        srl.setNoMoreData(false)
        // While the header or footer is already opening, the refresh animation shows progress, so
        // the loading view is skipped and the layout stays enabled.
        if (!srl.state.isOpening) {
            if (showLoading) progressL.showLoading()
            srl.isEnabled = false
        }

    }

    //加载更多时
    fun onBeginLoadmore(srl: SmartRefreshLayout, progressL: ProgressLayout) {

    }


    fun onPostError(
        srl: SmartRefreshLayout,
        progressL: ProgressLayout,
        isRefresh: Boolean,
        baseUserInterface: BaseUserInterface
    ) {
        // Load-more is switched off after any failure, and only onPostSuccessBeforeDataHandle
        // turns it back on.
        srl.setEnableLoadMore(false)
        if (isRefresh) {
            srl.finishRefresh(false)
            progressL.showContent()
        } else srl.finishLoadMore(false)
        srl.isEnabled = true
    }

    fun onPostSuccessBeforeDataHandle(
        srl: SmartRefreshLayout,
        progressL: ProgressLayout,
        isRefresh: Boolean
    ) {
        srl.setEnableLoadMore(true)
        if (isRefresh) srl.finishRefresh()
        else srl.finishLoadMore()
    }


    fun onPostSuccessAfterDataHandle(
        srl: SmartRefreshLayout,
        progressL: ProgressLayout,
        dataIsEmpty: Boolean
    ) {
        if (dataIsEmpty) {
            progressL.showEmpty()
        } else {

            progressL.showContent()
        }
        srl.isEnabled = true
    }
}

/*
 * Runs the same load-cycle steps as ContentState, but with no showLoading option and no load-more
 * toggling. onBeginRefresh shows loading and disables the layout unless it is already opening, and
 * the error and success steps finish the refresh or load-more and re-enable the layout.
 */
package cn.calnelor.baselibrary.contentState

import cn.calnelor.baselibrary.BaseUserInterface
import cn.calnelor.baselibrary.progressactivity.ProgressLayout
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 * ClassName: ContentStateB
 * <p>
 * Function: 加载状态时
 */
interface ContentStateB {

    //第一次加载时
    fun onBeginRefresh(srl: SmartRefreshLayout, progressL: ProgressLayout) {
        srl.setNoMoreData(false)
        if (!srl.state.isOpening) {
            progressL.showLoading()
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
        if (isRefresh) srl.finishRefresh(false)
        else srl.finishLoadMore(false)
        // Unlike ContentState, the content view is restored after a failed load-more as well as
        // after a failed refresh.
        progressL.showContent()
        srl.isEnabled = true
    }

    fun onPostSuccessBeforeDataHandle(
        srl: SmartRefreshLayout,
        progressL: ProgressLayout,
        isRefresh: Boolean
    ) {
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
        // This re-enables the pulling that onBeginRefresh turned off.
        srl.isEnabled = true
    }
}

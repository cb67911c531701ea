/*
 * Drives the loading indicators for a screen that makes one request. postBegin shows the full-page
 * loading state only while isFirstPost is true. postSuccess and postError then restore the content
 * and close whichever refresh or load-more animation is running. isFirstPost becomes false only
 * after a success code, so after a failed first request the next postBegin shows the loading state
 * again.
 */
package cn.calnelor.baselibrary.helper

import cn.calnelor.baselibrary.BaseUserInterface
import cn.calnelor.baselibrary.Code
import cn.calnelor.baselibrary.progressactivity.ProgressLayout

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState

/**
 * 刷新帮助类
 *
 */
interface RefreshHelper {

    var isFirstPost: Boolean

    fun postBegin(progressL: ProgressLayout) {
        if (isFirstPost) {
            progressL.showLoading()
        }
    }

    fun postSuccess(srl: SmartRefreshLayout?, progressL: ProgressLayout?, postCode: Int, baseUserInterface: BaseUserInterface) {

        // Any code other than Code.SUCCESS counts as a failure: content is shown and the running
        // animation is closed with a failure flag.
        if (postCode == Code.SUCCESS.code) {
            progressL?.showContent()
            srl?.run {
                when {
                    state == RefreshState.Refreshing -> finishRefresh()
                    state == RefreshState.Loading -> finishLoadMore()
                }
            }
            if (isFirstPost) {
                isFirstPost = false
            }
        } else {
            progressL?.showContent()
            srl?.run {
                when {
                    state == RefreshState.Refreshing -> finishRefresh(false)
                    state == RefreshState.Loading -> finishLoadMore(false)
                }
            }
        }
    }

    fun postError(srl: SmartRefreshLayout?, progressL: ProgressLayout?, baseUserInterface: BaseUserInterface) {
        progressL?.showContent()
        srl?.run {
            when {
                state == RefreshState.Refreshing -> finishRefresh(false)
                // Closes load-more after a 200 ms delay, marked as failed, without setting the
                // no-more-data state.
                state == RefreshState.Loading -> finishLoadMore(200, false, false)
            }
        }
    }
}

/*
 * Combines AppBaseActivity with the refresh, load-more and error state handling of ContentState.
 * Each override forwards to ContentState's own body through super<ContentState>, so subclasses run
 * the interface's handling for SmartRefreshLayout and ProgressLayout. Changing a forward here
 * changes it for every activity that extends this class.
 */
package com.rennono.user

import cn.calnelor.baselibrary.BaseUserInterface
import cn.calnelor.baselibrary.contentState.ContentState
import cn.calnelor.baselibrary.progressactivity.ProgressLayout

import com.scwang.smartrefresh.layout.SmartRefreshLayout

open class ContentStateCompatibleJava7AppBaseActivity : AppBaseActivity(), ContentState {
    override fun onBeginLoadmore(
        srl: SmartRefreshLayout,
        progressL: ProgressLayout
    ) = super<ContentState>.onBeginLoadmore(srl, progressL)

    override fun onBeginRefresh(
        srl: SmartRefreshLayout,
        progressL: ProgressLayout
    ) = super<ContentState>.onBeginRefresh(srl, progressL)

    override fun onBeginRefresh(
        srl: SmartRefreshLayout,
        progressL: ProgressLayout,
        isRefresh: Boolean
    ) = super<ContentState>.onBeginRefresh(srl, progressL, isRefresh)

    override fun onPostError(
        srl: SmartRefreshLayout,
        progressL: ProgressLayout,
        isRefresh: Boolean,
        baseUserInterface: BaseUserInterface
    ) = super<ContentState>.onPostError(srl, progressL, isRefresh, baseUserInterface)

    /**
     * The before-data and after-data hooks are forwarded separately, so a subclass can override
     * either one and call super to keep the interface's handling.
     */
    override fun onPostSuccessAfterDataHandle(
        srl: SmartRefreshLayout,
        progressL: ProgressLayout,
        isRefresh: Boolean
    ) = super<ContentState>.onPostSuccessAfterDataHandle(srl, progressL, isRefresh)

    override fun onPostSuccessBeforeDataHandle(
        srl: SmartRefreshLayout,
        progressL: ProgressLayout,
        isRefresh: Boolean
    ) = super<ContentState>.onPostSuccessBeforeDataHandle(srl, progressL, isRefresh)
}

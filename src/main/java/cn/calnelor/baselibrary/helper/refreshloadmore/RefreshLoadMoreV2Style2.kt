/*
 * Adds live search to the paged list. Each text change disposes the last request's observer,
 * stores the text in condition, shows the loading view and refreshes from page 1, while submitting
 * does nothing extra.
 */
package cn.calnelor.baselibrary.helper.refreshloadmore

import android.support.v7.widget.SearchView
import cn.calnelor.basemodule.CustomDisposableObserver
import com.orhanobut.logger.Logger

interface RefreshLoadMoreV2Style2 : RefreshLoadMoreV2Style1, SearchView.OnQueryTextListener {
    var condition: String?
    override fun onQueryTextSubmit(query: String?): Boolean = false
    override fun onQueryTextChange(newText: String?): Boolean {
        // Disposes the observer held from the previous request only if it is still active.
        lastCustomDisposableObserver?.run { if (!isDisposed) dispose() }
        Logger.t(TAG).d(lastCustomDisposableObserver?.isDisposed.toString())
        condition = newText
        progressLayout.showLoading()
        onRefresh(smartRefreshLayout)
        return false
    }

    /**
     * The implementer stores each request's observer here so the next text change can dispose it.
     */
    var lastCustomDisposableObserver: CustomDisposableObserver<*>?

    companion object {
        private val TAG by lazy { RefreshLoadMoreV2Style2::class.java.simpleName }
    }
}

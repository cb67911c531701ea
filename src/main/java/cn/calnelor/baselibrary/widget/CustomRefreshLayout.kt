package cn.calnelor.baselibrary.widget

import android.content.Context
import android.util.AttributeSet
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 * The app's refresh layout (R.id.srl). SmartRefreshLayout already supplies everything the callers
 * use: isEnableLoadMore/setEnableLoadMore, isEnableRefresh, refreshHeader, autoRefresh and
 * setOnRefreshLoadMoreListener.
 */
class CustomRefreshLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null)
    : SmartRefreshLayout(context, attrs)

// Stand-in for SmartRefreshLayout 1.x: builds the footer of every new layout (not the real library).
package com.scwang.smartrefresh.layout.api;

import android.content.Context;

public interface DefaultRefreshFooterCreator {
    RefreshFooter createRefreshFooter(Context context, RefreshLayout layout);
}

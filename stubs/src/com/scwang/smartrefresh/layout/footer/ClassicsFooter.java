// Stand-in for SmartRefreshLayout 1.x: the classic text footer, built in code (not the real library).
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

/**
 * A spinner and a line of text telling the load-more state.
 */
public class ClassicsFooter extends LinearLayout implements RefreshFooter {

    private final TextView titleText;
    private final ProgressBar progressBar;
    private boolean noMoreData;
    private RefreshState state = RefreshState.None;

    /**
     * Only a Context constructor here, while the library's ClassicsFooter also takes (Context,
     * AttributeSet), so this stub cannot be declared in layout XML.
     */
    public ClassicsFooter(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        progressBar.setVisibility(GONE);
        addView(progressBar);
        setDrawableSize(20);
        titleText = new TextView(context);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        titleText.setTextColor(0xff666666);
        addView(titleText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        showState();
    }

    /** Size of the loading spinner, in dp. */
    public ClassicsFooter setDrawableSize(float dp) {
        int size = (int) (dp * getResources().getDisplayMetrics().density);
        LayoutParams params = new LayoutParams(size, size);
        params.rightMargin = size / 2;
        progressBar.setLayoutParams(params);
        return this;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setPrimaryColors(int... colors) {
        if (colors.length > 0) setBackgroundColor(colors[0]);
        if (colors.length > 1) titleText.setTextColor(colors[1]);
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        state = newState;
        showState();
    }

    @Override
    public void setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        showState();
    }

    /**
     * Shows only text and a spinner, while the library's footer also draws an arrow while pulling.
     */
    private void showState() {
        boolean loading = state == RefreshState.Loading;
        if (loading) {
            titleText.setText("正在加载...");
        } else if (noMoreData) {
            titleText.setText("没有更多数据了");
        } else if (state == RefreshState.ReleaseToLoad) {
            titleText.setText("释放立即加载");
        } else {
            titleText.setText("上拉加载更多");
        }
        progressBar.setVisibility(loading ? VISIBLE : GONE);
    }
}

// Stand-in for SmartRefreshLayout 1.x: the classic text header, built in code (not the real library).
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

/**
 * A spinner and a line of text telling the refresh state.
 */
public class ClassicsHeader extends LinearLayout implements RefreshHeader {

    private final TextView titleText;
    private final ProgressBar progressBar;
    private SpinnerStyle spinnerStyle = SpinnerStyle.Translate;

    /**
     * Only a Context constructor here, while the library's ClassicsHeader also takes (Context,
     * AttributeSet), so this stub cannot be declared in layout XML.
     */
    public ClassicsHeader(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int size = (int) (20 * getResources().getDisplayMetrics().density);
        progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        progressBar.setVisibility(GONE);
        LayoutParams progressParams = new LayoutParams(size, size);
        progressParams.rightMargin = size / 2;
        addView(progressBar, progressParams);
        // A single line of text, unlike the library's header, which also shows a last-update time
        // and an arrow.
        titleText = new TextView(context);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        titleText.setTextColor(0xff666666);
        titleText.setText("下拉刷新");
        addView(titleText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public ClassicsHeader setSpinnerStyle(SpinnerStyle style) {
        spinnerStyle = style;
        // The layout places the header by its style, so lay it out again.
        requestLayout();
        return this;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        return spinnerStyle;
    }

    @Override
    public void setPrimaryColors(int... colors) {
        if (colors.length > 0) setBackgroundColor(colors[0]);
        if (colors.length > 1) titleText.setTextColor(colors[1]);
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        if (newState == RefreshState.None || newState == RefreshState.PullDownToRefresh) {
            titleText.setText("下拉刷新");
        } else if (newState == RefreshState.ReleaseToRefresh) {
            titleText.setText("释放立即刷新");
        } else if (newState == RefreshState.Refreshing) {
            titleText.setText("正在刷新...");
        } else {
            // Footer states: nothing to show here.
            return;
        }
        progressBar.setVisibility(newState == RefreshState.Refreshing ? VISIBLE : GONE);
    }
}

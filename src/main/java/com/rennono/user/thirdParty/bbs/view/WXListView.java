/*
 * A ListView that hands every size change to one optional listener, so a message screen can react
 * when its height changes, for example when the soft keyboard opens or closes.
 */
package com.rennono.user.thirdParty.bbs.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView that reports its size changes, so the message screen can follow the soft keyboard
 * opening and closing.
 */
public class WXListView extends ListView {

    /**
     * Only one listener is held; setting a new one replaces it, and null turns reporting off.
     */
    private OnResizeListener onResizeListener;

    public WXListView(Context context) {
        super(context);
    }

    public WXListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WXListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnResizeListener(OnResizeListener onResizeListener) {
        this.onResizeListener = onResizeListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The listener runs after the view's own handling. For example, a list shrinking from 1600
        // to 900 pixels high reports OnResize(w, 900, w, 1600). The first sizing reports old sizes
        // of 0.
        super.onSizeChanged(w, h, oldw, oldh);
        if (onResizeListener != null) {
            onResizeListener.OnResize(w, h, oldw, oldh);
        }
    }

    public interface OnResizeListener {
        void OnResize(int w, int h, int oldw, int oldH);
    }
}

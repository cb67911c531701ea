/*
 * assistActivity hooks a global-layout listener on the first child of the activity's content
 * frame. Whenever the visible height changes, that child's height is set either to the part above
 * the keyboard or to the full root height. The listener is what keeps the instance reachable.
 */
package cn.calnelor.baselibrary.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * In full-screen or translucent-status activities adjustResize does not shrink the content when
 * the soft keyboard shows (Android issue 5497). This resizes the content view to the visible
 * area itself.
 */
public class AndroidBug5497Workaround {

    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    private final View childOfContent;
    private final FrameLayout.LayoutParams layoutParams;
    private int usableHeightPrevious;

    private AndroidBug5497Workaround(Activity activity) {
        // setContentView must run first. With no child, the next line leaves null and the listener
        // call throws.
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        childOfContent = content.getChildAt(0);
        childOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
        layoutParams = (FrameLayout.LayoutParams) childOfContent.getLayoutParams();
    }

    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        if (usableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard = childOfContent.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            // A gap of more than a quarter of the root counts as a keyboard. With a 2000 px root
            // and 1200 px visible, 800 > 500, so the height becomes 1200. A 100 px gap keeps the
            // height at 2000.
            if (heightDifference > usableHeightSansKeyboard / 4) {
                // The keyboard is showing: fit the content above it.
                layoutParams.height = usableHeightSansKeyboard - heightDifference;
            } else {
                layoutParams.height = usableHeightSansKeyboard;
            }
            childOfContent.requestLayout();
            // Remembering the height stops the layout pass triggered by requestLayout from
            // resizing again.
            usableHeightPrevious = usableHeightNow;
        }
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        childOfContent.getWindowVisibleDisplayFrame(r);
        return r.bottom - r.top;
    }
}

/*
 * Reserves the divider's space in getItemOffsets and paints the drawable inside it in onDraw.
 * VERTICAL uses a strip on top of the item, and HORIZONTAL uses a strip on its right. Both methods
 * go through hasDivider, which decides from the adapter position and the grid's span count, so
 * space and paint always agree. The drawable starts as the theme's listDivider, and setDrawable
 * replaces it.
 */
package cn.calnelor.baselibrary.decoration;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A divider for linear and grid lists, after the support-library DividerItemDecoration.
 * VERTICAL (1): the drawable's height is put above every item; the first row gets it only while
 * showVerticalFirst is on (default on). HORIZONTAL (0): the drawable's width is put after every
 * item; the last item of a row gets it only while showHorizontalLast is on (default off).
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};

    private final int orientation;
    private Drawable drawable;
    private boolean showVerticalFirst = true;
    private boolean showHorizontalLast = false;
    private final Rect bounds = new Rect();

    public DividerItemDecoration(Context context, int orientation) {
        this.orientation = orientation;
        TypedArray a = context.obtainStyledAttributes(ATTRS);
        drawable = a.getDrawable(0);
        a.recycle();
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    public boolean getShowVerticalFirst() {
        return showVerticalFirst;
    }

    public void setShowVerticalFirst(boolean showVerticalFirst) {
        this.showVerticalFirst = showVerticalFirst;
    }

    public boolean getShowHorizontalLast() {
        return showHorizontalLast;
    }

    public void setShowHorizontalLast(boolean showHorizontalLast) {
        this.showHorizontalLast = showHorizontalLast;
    }

    private static int spanCount(RecyclerView parent) {
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        // Layout managers other than a grid count as one span, so each item is its own row.
        return lm instanceof GridLayoutManager ? ((GridLayoutManager) lm).getSpanCount() : 1;
    }

    /** Whether the item gets a divider, by its adapter position. */
    private boolean hasDivider(RecyclerView parent, int position) {
        if (position == RecyclerView.NO_POSITION) return false;
        int spanCount = spanCount(parent);
        if (orientation == VERTICAL) {
            // The first row is the positions below spanCount: with 3 spans and showVerticalFirst
            // off, positions 0 to 2 get no top divider.
            return showVerticalFirst || position >= spanCount;
        }
        int itemCount = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        // An item ends a row when the next position starts a new one or it is the last item: with
        // 3 spans and 7 items, positions 2, 5 and 6 end rows; in a linear list only the last item
        // does.
        boolean lastInRow = spanCount > 1 ? (position + 1) % spanCount == 0 || position == itemCount - 1
                : position == itemCount - 1;
        return showHorizontalLast || !lastInRow;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // outRect is reused between items, so it is cleared before any early return.
        outRect.set(0, 0, 0, 0);
        if (drawable == null || !hasDivider(parent, parent.getChildAdapterPosition(view))) return;
        if (orientation == VERTICAL) {
            outRect.top = drawable.getIntrinsicHeight();
        } else {
            outRect.right = drawable.getIntrinsicWidth();
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (drawable == null || parent.getLayoutManager() == null) return;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasDivider(parent, parent.getChildAdapterPosition(child))) continue;
            // The bounds include the top offset reserved above, so the drawable is painted from
            // the bounds' top down by its own height, filling that strip.
            parent.getDecoratedBoundsWithMargins(child, bounds);
            // Translation is added so the divider moves with an animated item.
            int tx = Math.round(child.getTranslationX());
            int ty = Math.round(child.getTranslationY());
            if (orientation == VERTICAL) {
                int top = bounds.top + ty;
                drawable.setBounds(bounds.left + tx, top, bounds.right + tx, top + drawable.getIntrinsicHeight());
            } else {
                int right = bounds.right + tx;
                drawable.setBounds(right - drawable.getIntrinsicWidth(), bounds.top + ty, right, bounds.bottom + ty);
            }
            drawable.draw(c);
        }
    }
}

/*
 * Reserves the divider's space in getItemOffsets and paints the drawable inside that space in
 * onDraw. Both ask hasDivider, so paint never lands on an item without reserved space. The
 * drawable starts as the theme's listDivider and can be swapped with setDrawable.
 */
package cn.calnelor.baselibrary.decoration;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A divider for linear lists. VERTICAL (1): the drawable's height is put below every item, the last
 * one included while showVerticalLast is on (default on). HORIZONTAL (0): its width is put after
 * every item, the last one under the same rule.
 */
public class CustomDividerItemDecoration extends RecyclerView.ItemDecoration {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};

    private final int orientation;
    private Drawable drawable;
    private boolean showVerticalLast = true;
    private final Rect bounds = new Rect();

    public CustomDividerItemDecoration(Context context, int orientation) {
        this.orientation = orientation;
        // The theme's android:listDivider; if it is absent the drawable stays null and no space or
        // paint is given.
        TypedArray a = context.obtainStyledAttributes(ATTRS);
        drawable = a.getDrawable(0);
        a.recycle();
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    public void setShowVerticalLast(boolean showVerticalLast) {
        this.showVerticalLast = showVerticalLast;
    }

    private boolean hasDivider(RecyclerView parent, int position) {
        if (position == RecyclerView.NO_POSITION) return false;
        int itemCount = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        // With showVerticalLast off only the last adapter position is skipped, in either
        // orientation: with 5 items, position 4 gets no divider.
        return showVerticalLast || position != itemCount - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // outRect is reused between items, so it is cleared before any early return.
        outRect.set(0, 0, 0, 0);
        if (drawable == null || !hasDivider(parent, parent.getChildAdapterPosition(view))) return;
        if (orientation == VERTICAL) {
            outRect.bottom = drawable.getIntrinsicHeight();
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
            // These bounds include the offsets given above, so with bounds.bottom 200 and a 2px
            // drawable the divider fills 198 to 200, the strip reserved below the item.
            parent.getDecoratedBoundsWithMargins(child, bounds);
            // Adding the child's translation keeps the divider with its item while it is animated.
            int tx = Math.round(child.getTranslationX());
            int ty = Math.round(child.getTranslationY());
            if (orientation == VERTICAL) {
                int bottom = bounds.bottom + ty;
                drawable.setBounds(bounds.left + tx, bottom - drawable.getIntrinsicHeight(), bounds.right + tx, bottom);
            } else {
                int right = bounds.right + tx;
                drawable.setBounds(right - drawable.getIntrinsicWidth(), bounds.top + ty, right, bounds.bottom + ty);
            }
            drawable.draw(c);
        }
    }
}

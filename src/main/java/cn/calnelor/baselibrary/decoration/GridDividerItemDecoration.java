/*
 * Turns spacing from dp into pixels and splits each gap between the two cells beside it, so each
 * cell gives up about the same width; rows after the first also get the gap on top.
 */
package cn.calnelor.baselibrary.decoration;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Even gaps of {@code spacing} dp between the cells of a grid (none on the outer edges); the
 * columns keep equal widths.
 */
public class GridDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final float spacing;

    public GridDividerItemDecoration(float spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, 0);
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) return;
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        int spanCount = lm instanceof GridLayoutManager ? ((GridLayoutManager) lm).getSpanCount() : 1;
        int space = Math.round(spacing * parent.getResources().getDisplayMetrics().density);
        int column = position % spanCount;
        // With 3 spans and 30px, column 0 gets 0 left and 20 right, column 1 gets 10 and 10, and
        // column 2 gets 20 and 0. Each cell gives up 20px, and each inner gap is 30px.
        outRect.left = column * space / spanCount;
        outRect.right = space - (column + 1) * space / spanCount;
        if (position >= spanCount) outRect.top = space;
    }
}

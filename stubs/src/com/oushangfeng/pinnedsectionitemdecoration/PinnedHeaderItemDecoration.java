// Stand-in for PinnedSectionItemDecoration's PinnedHeaderItemDecoration (not the real SDK): draws a
// divider under each item of a vertical list and keeps the current section header pinned on top.
package com.oushangfeng.pinnedsectionitemdecoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class PinnedHeaderItemDecoration extends RecyclerView.ItemDecoration {
    private final int pinnedViewType;
    private final int dividerId;
    private final boolean dividerEnabled;
    private Drawable divider;
    private RecyclerView.ViewHolder headerHolder;

    private PinnedHeaderItemDecoration(Builder builder) {
        pinnedViewType = builder.pinnedViewType;
        dividerId = builder.dividerId;
        dividerEnabled = builder.enableDivider;
    }

    private Drawable divider(RecyclerView parent) {
        if (divider == null && dividerEnabled && dividerId != 0) {
            divider = ContextCompat.getDrawable(parent.getContext(), dividerId);
        }
        return divider;
    }

    private static int height(Drawable drawable) {
        return Math.max(drawable.getIntrinsicHeight(), 1);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        Drawable d = divider(parent);
        outRect.set(0, 0, 0, d == null ? 0 : height(d));
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        Drawable d = divider(parent);
        if (d == null) {
            return;
        }
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
            d.setBounds(left, top, right, top + height(d));
            d.draw(c);
        }
    }

    /**
     * The pinned header is only drawn, so it gets no touches. The library can route clicks on the
     * pinned header to a listener.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter == null || parent.getChildCount() == 0) {
            return;
        }
        int first = parent.getChildAdapterPosition(parent.getChildAt(0));
        if (first == RecyclerView.NO_POSITION) {
            return;
        }
        // The section of the top item: the nearest header at or before it.
        int headerPosition = first;
        while (headerPosition >= 0 && adapter.getItemViewType(headerPosition) != pinnedViewType) {
            headerPosition--;
        }
        if (headerPosition < 0) {
            return;
        }

        if (headerHolder == null || headerHolder.getItemViewType() != pinnedViewType) {
            headerHolder = adapter.createViewHolder(parent, pinnedViewType);
        }
        adapter.bindViewHolder(headerHolder, headerPosition);
        View header = headerHolder.itemView;
        int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
        ViewGroup.LayoutParams lp = header.getLayoutParams();
        int heightSpec = lp != null && lp.height > 0
                ? View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        header.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), heightSpec);
        header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());

        // The next section's header pushes the pinned one up as it reaches it.
        int offset = 0;
        for (int i = 1; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position > headerPosition && position != RecyclerView.NO_POSITION
                    && adapter.getItemViewType(position) == pinnedViewType) {
                offset = Math.min(0, child.getTop() - parent.getPaddingTop() - header.getHeight());
                break;
            }
        }

        int save = c.save();
        c.translate(parent.getPaddingLeft(), parent.getPaddingTop() + offset);
        header.draw(c);
        c.restoreToCount(save);
    }

    public static class Builder {
        private final int pinnedViewType;
        private int dividerId;
        private boolean enableDivider;

        /** pinnedViewType: the adapter view type of the section headers to pin. */
        public Builder(int pinnedViewType) {
            this.pinnedViewType = pinnedViewType;
        }

        /** Drawable resource drawn under each item when the divider is enabled. */
        public Builder setDividerId(int dividerId) {
            this.dividerId = dividerId;
            return this;
        }

        public Builder enableDivider(boolean enableDivider) {
            this.enableDivider = enableDivider;
            return this;
        }

        public PinnedHeaderItemDecoration create() {
            return new PinnedHeaderItemDecoration(this);
        }
    }
}

/*
 * Adds section headers to a vertical RecyclerView of RegionListType.DataBean entries and pins the
 * current section's header at the top. getItemOffsets opens a gap of mSectionHeight above position
 * 0 and above each entry whose section differs from the one before it. onDraw fills each gap with
 * a background band and the section label. onDrawOver then draws the pinned header above all
 * children, sliding it up when the next section's header arrives. Each method looks up mData by
 * layout position, so the list must follow the adapter's order and size.
 */
package com.rennono.user.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.view.View;

import com.rennono.user.R;
import com.rennono.user.bean.RegionListType;

import java.util.List;

public class SectionItemDecorationB extends RecyclerView.ItemDecoration {

    private Context context;
    /**
     * Read by layout position; a child whose position falls outside the list is left without a
     * header or offset.
     */
    private List<RegionListType.DataBean> mData;
    private int mTextSize;
    private int mTextColor;
    private int mBgColor;

    private TextPaint mTextPaint;
    private Paint mBgPaint;

    /**
     * Shared buffer for measuring text bounds, refilled on every draw call.
     */
    private Rect mBounds;
    /**
     * Pixel height used for the reserved gap, the inline bands and the pinned band alike.
     */
    private int mSectionHeight;

    public SectionItemDecorationB(Context context, List<RegionListType.DataBean> data) {
        super();
        mSectionHeight = context.getResources().getDimensionPixelOffset(R.dimen.comumnity_decoration_height);
        mData = data;
        this.context = context;
        mTextColor = Color.parseColor("#666666");
        mBgColor = ContextCompat.getColor(context, R.color.main_background);
        mTextSize = context.getResources().getDimensionPixelOffset(R.dimen.text_size_d);


        mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBgPaint.setColor(mBgColor);

        mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setTextSize(mTextSize);
        mTextPaint.setColor(mTextColor);

        mBounds = new Rect();
    }

    /**
     * Swaps in a new list reference without redrawing. It must be called when the adapter's list
     * object changes, or the headers will match outdated sections.
     */
    public void setData(List<RegionListType.DataBean> data) {
        mData = data;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);


        // Horizontal limits of the band: the parent's width minus its side padding.
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();

        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);

            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // A layout position below 0 or past the end of mData leads to the continue below.
            int adapterPosition = params.getViewLayoutPosition();

            if (mData == null || mData.isEmpty() || adapterPosition > mData.size() - 1 || adapterPosition <= -1) {
                continue;
            }

            // Position 0 is banded even if its section is null, and drawSection then omits the
            // text. Later entries are banded only when their section is non-null and not equal to
            // the previous entry's. For example, sections X, Y, Y get bands at positions 0 and 1.
            if (adapterPosition == 0) {
                drawSection(c, left, right, child, params, adapterPosition);
            } else if (mData.get(adapterPosition).getSection() != null
                    && !mData.get(adapterPosition).getSection().equals(mData.get(adapterPosition - 1).getSection())) {
                drawSection(c, left, right, child, params, adapterPosition);

            }
        }
    }

    /**
     * Fills the mSectionHeight strip that sits directly above the child's top margin, then draws
     * the label vertically centered in it. Example: child top 500, margin 10, height 60 and text
     * 20 tall give a strip from 430 to 490 and a baseline at 490 - (30 - 10) = 470.
     */
    private void drawSection(Canvas c, int left, int right, View child, RecyclerView.LayoutParams params, int adapterPosition) {
        c.drawRect(left, child.getTop() - params.topMargin - mSectionHeight,
                right, child.getTop() - params.topMargin, mBgPaint);
        if (mData.get(adapterPosition).getSection() == null) {
            return;
        }
        mTextPaint.getTextBounds(mData.get(adapterPosition).getSection(), 0, mData.get(adapterPosition).getSection().length(), mBounds);

        // Label inset, looked up from resources on each call.
        int textX = context.getResources().getDimensionPixelOffset(R.dimen.setting_item_padding_left);
        c.drawText(mData.get(adapterPosition).getSection(),
                textX,
                child.getTop() - params.topMargin - (mSectionHeight / 2 - mBounds.height() / 2),
                mTextPaint);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Works only with a LinearLayoutManager; the cast throws ClassCastException for any other
        // layout manager.
        LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
        int firstVisibleItemPos = layoutManager.findFirstVisibleItemPosition();
        // A negative position means there is no visible item, so nothing is drawn.
        if (firstVisibleItemPos < 0) {
            return;
        }
        if (mData == null || mData.isEmpty() || firstVisibleItemPos > mData.size() - 1) {
            return;
        }
        // Nothing is pinned if this section is null.
        String sectionName = mData.get(firstVisibleItemPos).getSection();
        if (sectionName == null) {
            return;
        }
        // Item view whose bottom edge controls the push-up offset below.
        View child = parent.findViewHolderForLayoutPosition(firstVisibleItemPos).itemView;
        boolean flag = false;
        // The pinned header shifts up only when the following entry belongs to another section and
        // this child's bottom has dropped below mSectionHeight. Example: height 60 and child top
        // -30 with height 50 give bottom 20 and a shift of -40.
        if (firstVisibleItemPos + 1 < mData.size() && !sectionName.equals(mData.get(firstVisibleItemPos + 1).getSection()) && (child.getHeight() + child.getTop()) < mSectionHeight) {
            // The canvas is saved only when it is translated, and flag ties the later restore to
            // that save.
            c.save();
            flag = true;
            c.translate(0, child.getHeight() + child.getTop() - mSectionHeight);
        }
        // Background strip at the parent's padded top, drawn over the children.
        c.drawRect(parent.getPaddingLeft(), parent.getPaddingTop(), parent.getRight()
                - parent.getPaddingRight(), parent.getPaddingTop() + mSectionHeight, mBgPaint);

        mTextPaint.getTextBounds(sectionName, 0, sectionName.length(), mBounds);

        float textX = context.getResources().getDimensionPixelOffset(R.dimen.setting_item_padding_left);
        // Baseline = paddingTop + h - (h/2 - boundsHeight/2); with padding 8, h 60 and bounds 20
        // that is 8 + 60 - 20 = 48.
        c.drawText(sectionName,
                textX,
                parent.getPaddingTop() + mSectionHeight - (mSectionHeight / 2 - mBounds.height() / 2),
                mTextPaint);

        if (flag) {
            c.restore();
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Items that get no header keep the zero offsets that super sets.
        super.getItemOffsets(outRect, view, parent, state);

        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        int adapterPosition = params.getViewLayoutPosition();
        if (mData == null || mData.isEmpty() || adapterPosition > mData.size() - 1 || adapterPosition <= -1) {
            return;
        }
        // Uses the same conditions as onDraw. Changing one without the other leaves a band over an
        // item or an empty gap.
        if (adapterPosition == 0) {
            outRect.set(0, mSectionHeight, 0, 0);
        } else if (mData.get(adapterPosition).getSection() != null
                && !mData.get(adapterPosition).getSection().equals(mData.get(adapterPosition - 1).getSection())) {
            outRect.set(0, mSectionHeight, 0, 0);
        }
    }
}

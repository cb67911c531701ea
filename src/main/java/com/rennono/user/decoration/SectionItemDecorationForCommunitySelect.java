/*
 * Draws grouped section headers for a RecyclerView of community entries, plus a sticky header that
 * the next group pushes upward. getItemOffsets reserves mSectionHeight of top space above position
 * 0 and above each item whose section differs from the previous item's. onDraw fills that space
 * through drawSection with a background band and the section text. onDrawOver then repaints the
 * first visible item's section pinned at the top. All three methods index mData by adapter
 * position, so setData should be given the same list the adapter shows.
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
import com.rennono.user.beanV2.sysCommunity_nearby;

import java.util.List;

public class SectionItemDecorationForCommunitySelect extends RecyclerView.ItemDecoration {

    /** 分割线高度 */
    private int mSectionHeight;
    /** 分割线画笔 */
    private Paint mBgPaint;
    /** 文字画笔 */
    private TextPaint mTextPaint;
    /** 文字颜色 */
    private int mTextColor;
    /** 背景颜色 */
    private int mBgColor;
    /** 文字大小 */
    private int mTextSize;
    /** 数据源*/
    private List<sysCommunity_nearby> mData;
    /**
     * Kept only to look up the left text padding on every header draw.
     */
    private Context context;
    /**
     * Reused for each text measurement so drawing allocates no new Rect.
     */
    private Rect mBounds;

    /**
     * @param mData 小区列表
     */
    public SectionItemDecorationForCommunitySelect(Context context, List<sysCommunity_nearby> mData) {
        // Header height in pixels, used both for the reserved offset and for the drawn band.
        mSectionHeight = context.getResources().getDimensionPixelOffset(R.dimen.comumnity_decoration_height);
        this.mData = mData;
        this.context = context;
        mTextColor = Color.parseColor("#666666");
        mBgColor = ContextCompat.getColor(context,R.color.main_background);
        mTextSize = context.getResources().getDimensionPixelOffset(R.dimen.text_size_d);

        mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBgPaint.setColor(mBgColor);
        mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setTextSize(mTextSize);
        mTextPaint.setColor(mTextColor);
        mBounds = new Rect();
    }

    /**
     * Only swaps the reference; headers change on the next layout and draw pass.
     */
    public void setData(List<sysCommunity_nearby> data){
        mData = data;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        // Only attached children are visited, so headers are painted for on-screen items only.
        int childCount = parent.getChildCount();

        for (int i = 0; i < childCount; i++) {
            // 每一个ItemView
            View view = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
            int position = params.getViewLayoutPosition(); // item position

            // These guards match getItemOffsets: positions outside mData (extra rows, or -1 for a
            // detached view) get neither space nor a header.
            if(mData == null || mData.isEmpty()){
                continue;
            }
            if(position > mData.size() - 1){
                continue;
            }
            if(position <= -1){
                continue;
            }

            if (position == 0) {
                // 第一个item
                drawSection(c, left, right, view, params, position);
            } else {
                // An item with a null section gets no header. A non-null section after a null one
                // counts as different and gets a header.
                if(mData.get(position).getSection() == null){
                    continue;
                }
                if (!mData.get(position).getSection()
                        .equals(mData.get(position - 1).getSection())) {
                    drawSection(c, left, right, view, params, position);
                }
            }
        }

    }

    /**
     * The band runs from mSectionHeight above the item's top margin edge down to that edge,
     * exactly the space getItemOffsets reserved. Baseline example: height 60 and text height 20
     * give an edge offset of 60/2 - 20/2 = 20. The baseline sits 20 px above the edge, so the text
     * fills rows 20 to 40 of the band and is centered.
     */
    private void drawSection(Canvas c, int left, int right, View view, RecyclerView.LayoutParams params, int position) {
        c.drawRect(left, view.getTop() - params.topMargin - mSectionHeight, right,
                view.getTop() - params.topMargin, mBgPaint);
        // A null section still leaves an empty background band.
        if (mData.get(position).getSection() == null) {
            return;
        }
        mTextPaint.getTextBounds(mData.get(position).getSection(), 0,
                mData.get(position).getSection().length(), mBounds);
        // The padding is an absolute x position; it is not added to left.
        int  padingleft = context.getResources().getDimensionPixelOffset(R.dimen.setting_item_padding_left);

        c.drawText(mData.get(position).getSection(), padingleft,
                view.getTop() - params.topMargin - (mSectionHeight / 2 - mBounds.height() / 2),
                mTextPaint);
    }

    /**
     * Runs after the children are drawn, so the header covers item content. The cast means this
     * decoration needs a LinearLayoutManager.
     */
    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // RecyclerView的第一个可见Item position。如要分割线悬浮，则只需绘制这个Item对应的即可。
        int pos = ((LinearLayoutManager) parent.getLayoutManager()).findFirstVisibleItemPosition();
        // A negative position means no item is visible.
        if(pos < 0){
            return ;
        }
        if(mData == null || mData.isEmpty() || pos > mData.size() - 1){
            return ;
        }
        String section = mData.get(pos).getSection();
        if (section == null) {
            return ;
        }
        View child = parent.findViewHolderForLayoutPosition(pos).itemView;

        boolean flag = false;// 分割线旁边是否有下一个分类（只有当下一个分类出现时才会出现推动现象）
        // The header is only pushed when the item after the first visible one starts a new
        // section.
        if ((pos + 1) < mData.size() &&
                !section.equals(mData.get(pos + 1).getSection())) {// 当前的第一个可见item不是最后一个item
            // 当第一个Item划出view范围时，绘制的数值 即 实现Header部分动态变化
            if ((child.getHeight() + child.getTop()) < mSectionHeight) {
                // The push starts once the first item's bottom (top + height) rises above the
                // header height. Example: height 60, top -30, item height 70 gives bottom 40 and a
                // translate of 40 - 60 = -20. The header moves up 20 px, so its lower edge meets
                // the item's bottom, where the next header begins.
                c.save();
                flag = true;
                // 重新定位 canvas.translate(x, y) ；这是指原点在 x轴平移，在y轴平移 ---> 上下左右移动。
                c.translate(0, child.getHeight() + child.getTop() -
                        mSectionHeight);

            }
        }
        // Drawn at the list's top padding, in coordinates that the translate above may have
        // shifted.
        c.drawRect(parent.getPaddingLeft(), parent.getPaddingTop(), parent.getRight() -
                parent .getPaddingRight(), parent.getPaddingTop() + mSectionHeight,
                        mBgPaint);

        mTextPaint.getTextBounds(section, 0, section.length(), mBounds);

        int  padingleft = context.getResources().getDimensionPixelOffset(R.dimen.setting_item_padding_left);
        // Uses the same centering as drawSection, measured from the band's bottom at paddingTop +
        // mSectionHeight.
        c.drawText(section, padingleft,
                parent.getPaddingTop() + mSectionHeight - (mSectionHeight / 2 -
                        mBounds.height() / 2), mTextPaint);
        // Restores only when save was called, keeping the canvas save stack balanced.
        if (flag) c.restore();

    }

    /**
     * Sets only a top offset, using the same conditions as onDraw, so every reserved gap gets its
     * band and no band overlaps an item.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State
            state) {
        super.getItemOffsets(outRect, view, parent, state);
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        int pos = params.getViewLayoutPosition();// item position

        if(mData == null || mData.isEmpty()){
            return ;
        }
        if(pos > mData.size() - 1){
            return ;
        }
        if(pos <= -1){
            return ;
        }
        if (pos == 0) {
            outRect.set(0, mSectionHeight, 0, 0);
        } else {
            if(mData.get(pos).getSection() == null){
                return;
            }
            if (!mData.get(pos).getSection().equals(mData.get(pos - 1).getSection())) {
                outRect.set(0, mSectionHeight, 0, 0);
            }
        }
    }

}

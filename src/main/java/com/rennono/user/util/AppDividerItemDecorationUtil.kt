/*
 * Attaches a transparent spacer DividerItemDecoration to a RecyclerView, taking its size and
 * orientation from an enum value. The vertical types also pad the top of the list by the same
 * amount, so the first item gets the same gap as the others.
 */
package com.rennono.user.util

import android.graphics.drawable.ShapeDrawable
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.RecyclerView
import com.rennono.user.R

object AppDividerItemDecorationUtil {

    enum class DividerItemDecorationType {
        VERTICAL_A, VERTICAL_B, VERTICAL_C, HORIZONTAL_A
    }

    /**
     * Each call adds a new decoration, so calling it twice on one list doubles the gaps.
     * VERTICAL_C leaves the list untouched.
     */
    fun setSimpleDivider(recyclerView: RecyclerView, dividerItemDecorationType: DividerItemDecorationType) {
        when (dividerItemDecorationType) {
            DividerItemDecorationType.VERTICAL_A -> {
                // 垂直线 尺寸A 透明
                recyclerView.setClipToPadding(false)

                // The pixel size comes from a dimension resource. Turning clipToPadding off above
                // lets items scroll through the top padding set next.
                val dividerHeight = recyclerView.context!!.resources.getDimensionPixelSize(R.dimen.main_divider_height_a)
                // Replaces all four paddings: left, right and bottom become 0, and top becomes one
                // divider height.
                recyclerView.setPadding(0, dividerHeight, 0, 0)
                val mDividerItemDecoration = DividerItemDecoration(recyclerView.context, DividerItemDecoration.VERTICAL)
                val drawable = ShapeDrawable()
                // Color 0 is fully transparent, so the divider only reserves space.
                drawable.paint.color = 0
                // The decoration offsets the bottom of each item by this intrinsic height, which
                // sets the spacing.
                drawable.intrinsicHeight = dividerHeight
                mDividerItemDecoration.setDrawable(drawable)
                recyclerView.addItemDecoration(mDividerItemDecoration)
            }

            DividerItemDecorationType.VERTICAL_B -> {
                // 垂直线 尺寸B 透明
                recyclerView.setClipToPadding(false)

                val dividerHeight = recyclerView.context!!.resources.getDimensionPixelSize(R.dimen.main_divider_height_b)
                recyclerView.setPadding(0, dividerHeight, 0, 0)
                val mDividerItemDecoration = DividerItemDecoration(recyclerView.context, DividerItemDecoration.VERTICAL)
                val drawable = ShapeDrawable()
                drawable.paint.color = 0
                drawable.intrinsicHeight = dividerHeight
                mDividerItemDecoration.setDrawable(drawable)
                recyclerView.addItemDecoration(mDividerItemDecoration)
            }

            DividerItemDecorationType.HORIZONTAL_A -> {
                // 水平线 尺寸C 透明
                val dividerWidth = recyclerView.context!!.resources.getDimensionPixelSize(R.dimen.main_divider_width_c)
                val mDividerItemDecoration = DividerItemDecoration(recyclerView.context, DividerItemDecoration.HORIZONTAL)
                val drawable = ShapeDrawable()
                drawable.paint.color = 0
                // For horizontal lists the intrinsic width sets the gap on the right of each item;
                // no padding is changed here.
                drawable.intrinsicWidth = dividerWidth
                mDividerItemDecoration.setDrawable(drawable)
                recyclerView.addItemDecoration(mDividerItemDecoration)
            }

            // No divider for this type.
            DividerItemDecorationType.VERTICAL_C -> {}
        }
    }
}

/*
 * Picks one of four divider drawables by Type, tints it when a color is given, and passes it to
 * the base divider decoration through setDrawable during construction.
 */
package com.rennono.user.decoration

import android.content.Context
import android.support.v4.content.ContextCompat

import cn.calnelor.baselibrary.decoration.DividerItemDecoration
import cn.calnelor.baselibrary.util.DrawableUtils

import com.rennono.user.R

/**
 * <p>文件描述：<p>这是一个简单的分割线，可按类型选择样式并可着色
 */
open class SimpleDividerItemDecoration (context: Context, orientation:Int, type: Type = Type.A,color:Int?=null): DividerItemDecoration(context,orientation){

    /**
     * Forwards a null color, so this form never tints.
     */
    constructor(context: Context, orientation: Int, type: Type = Type.A) : this(context, orientation, type, null)

    enum class Type{
        A,
        B,
        C,
        D

    }

    init {
        var drawable = when (type) {
            // The !! throws if the drawable cannot be loaded.
            Type.A -> ContextCompat.getDrawable(context, R.drawable.divider_main_y)!!
            Type.B -> ContextCompat.getDrawable(context, R.drawable.divider_main_y_b)!!
            Type.C -> ContextCompat.getDrawable(context, R.drawable.divider_main_x_a)!!
            Type.D -> ContextCompat.getDrawable(context, R.drawable.divider_main_x_b)!!
        }

        // Without a color, the drawable is used as loaded.
        if (color!=null)drawable=DrawableUtils.tint(drawable,color)
        setDrawable(drawable)
    }
}

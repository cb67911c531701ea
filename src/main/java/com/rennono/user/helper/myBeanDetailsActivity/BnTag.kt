/*
 * Bundles a tag list's adapter, layout manager and items, which callers assign later, with two tag
 * styles resolved from the context at construction: dark stroke with main text color, or light
 * stroke with primary color, sharing one text size.
 */
package com.rennono.user.helper.myBeanDetailsActivity

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager

import cn.calnelor.baselibrary.adapter.TagAdapter

import com.rennono.user.R

import java.util.ArrayList

class BnTag(context: Context) {

    /**
     * Lateinit: reading any of these three before assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var adapter: TagAdapter
    lateinit var layoutManager: LinearLayoutManager
    lateinit var data: ArrayList<TagAdapter.Item>
    val tvBackgroundResource = R.drawable.bn_stroke_bg_dark
    val tvTextColor = ContextCompat.getColor(context,R.color.main_textcolor_a)
    val tvTextSize = context.resources.getDimension(R.dimen.text_size_e)
    val tvBackgroundResourceB=R.drawable.bn_stroke_bg_light
    val tvTextColorB = ContextCompat.getColor(context,R.color.colorPrimary)
}

/*
 * Lays out home navigation entries as TextViews, each showing an icon above a label, both read
 * from resource IDs in MainNavigationItem. onCreateViewHolder gives each TextView a themed
 * touch-feedback background once per holder. onBindViewHolder then fills in the icon and text for
 * the position.
 */
package com.rennono.user.adapter.fragmentHome

import android.content.Context
import android.os.Build
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import cn.calnelor.baselibrary.util.DensityUtils

import com.rennono.user.R
import com.rennono.user.bean.MainNavigationItem

class MainNavigationAdapter(val context: Context, val data: List<MainNavigationItem>) : RecyclerView.Adapter<MainNavigationAdapter.ViewHolder>() {
    private var layoutInflater: LayoutInflater = LayoutInflater.from(context)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = layoutInflater.inflate(R.layout.view_main_navigation_item, parent, false)
        val viewHolder = ViewHolder(view)


        // API 23 and above get the borderless ripple, so feedback may spread past the view's
        // bounds; older versions get the bounded selectable background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val attrs = intArrayOf(android.R.attr.selectableItemBackgroundBorderless)
            val typedArray = context.theme.obtainStyledAttributes(attrs)
            val backgroundDrawable = typedArray.getDrawable(0)
            viewHolder.tv?.background = backgroundDrawable
        } else {
            val attrs = intArrayOf(android.R.attr.selectableItemBackground)
            val typedArray = context.theme.obtainStyledAttributes(attrs)
            val backgroundDrawable = typedArray.getDrawable(0)
            viewHolder.tv?.background = backgroundDrawable
        }



        return viewHolder
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val drawable = ContextCompat.getDrawable(context!!, data[position].icon)!!
        // setCompoundDrawables draws nothing unless the drawable has bounds, so they are set to
        // its minimum size here.
        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        holder.tv?.setCompoundDrawables(null, drawable, null, null)
        // The gap between icon and text is DensityUtils.px2dp applied to 2.5, truncated to an int.
        holder.tv?.compoundDrawablePadding  = DensityUtils.px2dp(context, 2.5f).toInt()
        holder.tv?.text =context.getString(data[position].string)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tv = itemView.findViewById<TextView>(R.id.tv)
    }
}

/*
 * Lists nearby communities and passes the tapped one to the hosting CommunityActivity through
 * communityChange. Rows use one of two layouts, chosen by item view type. TYPE_LOCATION gets a
 * location row. Every other type gets a community row, which shows an entry flagged isPlaceHolder
 * as a blank, unclickable slot. Binding stores the item in parentCL's tag, and the shared onClick
 * reads it back.
 */
package com.rennono.user.adapter

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import cn.calnelor.baselibrary.util.DistanceFormat
import cn.calnelor.physics.R

import com.rennono.user.activity.CommunityActivity
import com.rennono.user.beanV2.sysCommunity_nearby

import java.util.ArrayList

class CommmunityAdapter(var context: Context, val data: ArrayList<sysCommunity_nearby>) :
    RecyclerView.Adapter<CommmunityAdapter.BaseViewHolder>(), View.OnClickListener {
    private var layoutInflater: LayoutInflater
    val formatDistance= DistanceFormat()

    init {
        layoutInflater = LayoutInflater.from(context)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.parentCL -> {
                // context is a var property, so this local copy is what lets the is-check
                // smart-cast it to CommunityActivity.
                val context = context
                if (context is CommunityActivity) {
                    context.communityChange(v?.tag as sysCommunity_nearby)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        if (viewType == TYPE_LOCATION) {
            //实时定位
            return ViewHolderA(
                layoutInflater.inflate(
                    com.rennono.user.R.layout.view_community_select_a_item,
                    parent,
                    false
                )
            ).also { it.parentCL?.setOnClickListener(this) }
        } else {
            return ViewHolder(
                layoutInflater.inflate(
                    com.rennono.user.R.layout.view_community_select_item,
                    parent,
                    false
                )
            ).also { it.parentCL?.setOnClickListener(this) }
        }
    }

    override fun getItemCount() = data.size

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        if (getItemViewType(position) != TYPE_LOCATION) {
            val holderA = (holder as ViewHolder)
            val o = data[position]
            // Holders are recycled, so both branches reset the listener, text, tag and divider
            // visibility. A placeholder row loses its listener, so onClick is not reached with its
            // null tag. INVISIBLE keeps the row's height.
            if (o.isPlaceHolder) {
                holderA.parentCL?.setOnClickListener(null)
                holderA.communityTV?.text = null
                holderA.parentCL?.tag = null
                holderA.v?.visibility = View.INVISIBLE
            } else {
                holderA.parentCL?.setOnClickListener(this)
                holderA.communityTV?.text = data[position].name
                holderA.parentCL?.tag = data[position]
                holderA.v?.visibility = View.VISIBLE
            }

        } else {
            // The location row has no placeholder handling; the listener set when it was created
            // stays in place.
            val holderA = (holder as ViewHolderA)
            holderA.locationTV?.text = data[position].name
            holderA.parentCL?.tag = data[position]
        }
        
    }

    /**
     * onCreateViewHolder and onBindViewHolder both branch on this value, so a position typed
     * TYPE_LOCATION must be inflated as, and cast to, ViewHolderA.
     */
    override fun getItemViewType(position: Int): Int {
        return super.getItemViewType(position)
    }

    open inner class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val parentCL = itemView.findViewById<ConstraintLayout>(R.id.parentCL)
    }

    inner class ViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val communityTV = itemView.findViewById<TextView>(R.id.communityTV)
        val v = itemView.findViewById<View>(com.rennono.user.R.id.v)

    }

    inner class ViewHolderA(itemView: View) : BaseViewHolder(itemView) {
        val locationTV = itemView.findViewById<TextView>(com.rennono.user.R.id.locationTV)

    }

    companion object {
        const val TYPE_LOCATION = 223//实时定位置
    }
}

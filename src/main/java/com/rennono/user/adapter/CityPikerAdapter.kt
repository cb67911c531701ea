/*
 * Shows a list of regions as tappable rows and reports the tapped region to the hosting
 * CityPikerActivity. Each row's parentCL is wired to the adapter's own onClick when the holder is
 * built. Binding stores the region in that view's tag, and onClick reads it back and passes it to
 * onCityChange.
 */
package com.rennono.user.adapter

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import cn.calnelor.physics.R

import com.rennono.user.activity.CityPikerActivity
import com.rennono.user.beanV2.sysRegion_listByType

class CityPikerAdapter(val context: Context, val data: List<sysRegion_listByType>) :
    RecyclerView.Adapter<CityPikerAdapter.ViewHolder>(), View.OnClickListener {
    private var layoutInflater: LayoutInflater
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.parentCL -> {
                val context = context
                // Taps do nothing when the adapter was built with any context other than a
                // CityPikerActivity.
                if (context is CityPikerActivity) {
                    context.onCityChange(v?.tag as sysRegion_listByType)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            layoutInflater.inflate(
                com.rennono.user.R.layout.view_city_piker_item,
                parent,
                false
            )
        ).also {
            it.parentCL?.setOnClickListener(this)
            it.parentCL?.isClickable = true
        }
    }

    override fun getItemCount() = data.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tv?.text = data[position].name

        // The tag is the only link from a clicked row back to its region. It is rewritten on every
        // bind, so a recycled row reports the item it currently shows.
        holder.parentCL?.tag = data[position]

    }

    init {
        layoutInflater = LayoutInflater.from(context)

    }


    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val parentCL = itemView.findViewById<ConstraintLayout>(R.id.parentCL)
        val tv = itemView.findViewById<TextView>(R.id.tv)
        val v = itemView.findViewById<View>(com.rennono.user.R.id.v)

    }
}

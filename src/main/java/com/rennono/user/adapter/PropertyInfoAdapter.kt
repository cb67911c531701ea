/*
 * Fills a RecyclerView with PropertyInfo entries, one row per list element, each showing the
 * entry's title and info text in two TextViews from view_property_info_item.
 */
package com.rennono.user.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.rennono.user.R
import com.rennono.user.bean.PropertyInfo

class PropertyInfoAdapter constructor(private val context: Context,private val data:ArrayList<PropertyInfo>):RecyclerView.Adapter<PropertyInfoAdapter.ViewHolder>(){

    /**
     * Created once from the context and reused for every row it inflates.
     */
    private val layoutInflater=LayoutInflater.from(context)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder=ViewHolder(layoutInflater.inflate(R.layout.view_property_info_item,parent,false))

    override fun getItemCount(): Int=data.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val info = data[position]
        holder.titleTV.text=info.title
        holder.infoTV.text=info.info
    }

    /**
     * Looks up both TextViews once per holder, so binding a recycled row only sets their text.
     */
    class ViewHolder(itemView: View):RecyclerView.ViewHolder(itemView){
        val titleTV=itemView.findViewById<TextView>(R.id.titleTV)
        val infoTV=itemView.findViewById<TextView>(R.id.infoTV)
    }
}

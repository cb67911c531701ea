/*
 * Lists a fixed array of menu labels in a RecyclerView, one inflated text row per string, with no
 * click handling of its own.
 */
package cn.calnelor.baselibrary.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import cn.calnelor.baselibrary.R

class MenuPopupWindowAdapter(context: Context?, data: Array<String>) : RecyclerView.Adapter<MenuPopupWindowAdapter.ViewHolder>() {

    /**
     * Public and reassignable, but setting it sends no change notification, so the caller must
     * notify after replacing it.
     */
    var data: Array<String> = data
    private var layoutInflater: LayoutInflater = LayoutInflater.from(context)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = layoutInflater.inflate(R.layout.view_menu_popup_window_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // tv is null when the item layout has no R.id.tv, and then nothing is shown.
        holder.tv?.text = data[position]
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tv: TextView? = itemView.findViewById(R.id.tv)
    }
}

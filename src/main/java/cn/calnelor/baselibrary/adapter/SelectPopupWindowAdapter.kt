/*
 * Shows an optional array of strings as selectable popup rows; setData swaps the array and redraws
 * the whole list.
 */
package cn.calnelor.baselibrary.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import cn.calnelor.baselibrary.R

class SelectPopupWindowAdapter(context: Context?, data: Array<String>?) : RecyclerView.Adapter<SelectPopupWindowAdapter.ViewHolder>() {

    private var data: Array<String>? = data
    private var layoutInflater: LayoutInflater = LayoutInflater.from(context)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = layoutInflater.inflate(R.layout.view_select_popup_window_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        // A null array counts as zero rows, so onBindViewHolder's !! is never reached with a null
        // array.
        return if (data == null) 0 else data!!.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tv?.text = data!![position]
    }

    fun setData(data: Array<String>?) {
        this.data = data
        // Redraws every row, since the old and new arrays are not compared.
        notifyDataSetChanged()
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Null when the row layout lacks R.id.tv, and binding then shows nothing.
         */
        val tv: TextView? = itemView.findViewById(R.id.tv)
    }
}

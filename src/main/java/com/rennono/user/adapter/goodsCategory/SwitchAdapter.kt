/*
 * RecyclerView adapter for a vertical category switcher with one selected entry. During
 * construction it picks the selected Item and reports it to the listener right away. Each row
 * stores its holder in parentCL's tag and its Item in TV's tag. A click reports the tapped Item,
 * stores it as the new selection and rebinds every row, which moves the highlight to that row.
 */
package com.rennono.user.adapter.goodsCategory

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.rennono.user.R
import com.rennono.user.beanV2.category_app_categoryList

class SwitchAdapter

constructor(
        private val context: Context,
        private val data: ArrayList<Item>,
        private val onItemSelectListener: OnItemSelectListener,
        private val lastSelectCategoryId: String? = null) : RecyclerView.Adapter<SwitchAdapter.ViewHolder>() {

    companion object {
        private const val TAG = "SwitchAdapter"
    }

    // Assigned in the init block before any bind, so reads in onBindViewHolder never hit an
    // uninitialized lateinit.
    lateinit var lastSelectItem: Item

    // Searches for the item whose category id equals lastSelectCategoryId. With no id, or no
    // match, it falls back to data[0], so data must be non-empty or this throws. When an id is
    // given, every item checked before the match must carry a category_app_categoryList tag, or
    // the cast throws.
    private fun getLastSelectItemF(): Item {
        if (lastSelectCategoryId != null) {
            for (item in data) {
                val item_1 = item.tag as category_app_categoryList
                if (item_1.id == lastSelectCategoryId){
                    return item
                }
            }
        }
        return data[0]
    }

    private val layoutInflater: LayoutInflater = LayoutInflater.from(context)
    private val onClickListener = object : View.OnClickListener {


        // Runs only on parentCL, whose tag is set to the holder in onBindViewHolder. The holder's
        // TV tag then yields the Item for that row.
        override fun onClick(view: View) {
            val vh = view.tag as ViewHolder
            val item = vh.TV?.tag as Item
            onItemSelectListener.select(item)
            lastSelectItem = item
            // A full refresh is needed because both the old and the new selected rows must change
            // appearance.
            notifyDataSetChanged()
        }
    }

    // This runs after the property initializers above it. The listener is called here, during
    // construction, before the adapter is attached to any RecyclerView.
    init {
        lastSelectItem = getLastSelectItemF()
        onItemSelectListener.select(lastSelectItem)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = layoutInflater.inflate(R.layout.view_goods_category_switch_item, parent, false)
        val vh = ViewHolder(view)
        vh.parentCL?.setOnClickListener(onClickListener)
        return vh
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val item = data[position]
        holder.parentCL?.tag = holder
        holder.TV?.tag = item
        holder.V?.tag = position

        holder.TV?.text = item.string

        // Item is a plain class, so == compares identity. An Item equal in content but built
        // separately would not count as selected.
        if (item == lastSelectItem) {
            // Selected row: marker view visible, main_a text color and a white background. Other
            // rows hide the marker and use the default colors.
            holder.V?.visibility = View.VISIBLE
            holder.TV?.setTextColor(ContextCompat.getColor(context, R.color.main_a))
            holder.parentCL?.setBackgroundColor(ContextCompat.getColor(context, android.R.color.white))
        } else {
            holder.V?.visibility = View.GONE
            holder.TV?.setTextColor(ContextCompat.getColor(context, R.color.main_textcolor_a))
            holder.parentCL?.setBackgroundColor(ContextCompat.getColor(context, R.color.main_background))
        }

    }

    class ViewHolder : RecyclerView.ViewHolder {

        var parentCL: ConstraintLayout? = null
        var V: View? = null
        var TV: TextView? = null

        constructor(itemView: View) : super(itemView) {
            parentCL = itemView.findViewById(R.id.parentCL)
            V = itemView.findViewById(R.id.V)
            TV = itemView.findViewById(R.id.TV)

        }

    }

    // tag holds the source object; getLastSelectItemF expects a category_app_categoryList there.
    class Item(var string: String, val tag: Any)

    interface OnItemSelectListener {
        fun select(item: SwitchAdapter.Item)
    }

}

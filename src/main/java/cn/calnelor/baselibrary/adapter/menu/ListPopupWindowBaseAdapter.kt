/*
 * Binds a list of title-and-icon items to the rows of a popup menu, reusing a recycled row when
 * the list offers one and inflating view_list_popup_window_item otherwise.
 */
package cn.calnelor.baselibrary.adapter.menu

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import cn.calnelor.baselibrary.R
import cn.calnelor.baselibrary.bean.menu.ListPopupWindowItem

/**
 * Rows of icon and text for a ListPopupWindow menu.
 */
class ListPopupWindowBaseAdapter(context: Context, private val list: ArrayList<ListPopupWindowItem>) : BaseAdapter() {

    private val layoutInflater = LayoutInflater.from(context)

    override fun getCount(): Int = list.size

    override fun getItem(position: Int): ListPopupWindowItem = list[position]

    /**
     * The row id is the position itself, so ids follow the list's order.
     */
    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view = convertView ?: layoutInflater.inflate(R.layout.view_list_popup_window_item, parent, false)
        val item = list[position]
        // Icon and text are set on every call, so a recycled row keeps nothing of its previous
        // item.
        view.findViewById<ImageView>(R.id.iv).setImageResource(item.iconRes)
        view.findViewById<TextView>(R.id.tv).text = item.title
        return view
    }
}

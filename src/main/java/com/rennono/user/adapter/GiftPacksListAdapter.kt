/*
 * Shows the products of a gift pack as a plain list with no click handling, each row giving the
 * product name and a quantity text. The tag view is hidden once, when the holder is built, and
 * binding never changes it, so recycled rows keep it hidden.
 */
package com.rennono.user.adapter

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.rennono.user.R
import com.rennono.user.beanV2.order_gift_product

import java.util.ArrayList

class GiftPacksListAdapter(
    private val context: Context,
    private val data: ArrayList<order_gift_product>
) :
    RecyclerView.Adapter<GiftPacksListAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val parent_cl = itemView.findViewById<ConstraintLayout>(cn.calnelor.physics.R.id.parent_cl)
        val name_text = itemView.findViewById<TextView>(R.id.name_text)
        val commodity_tag_text = itemView.findViewById<TextView>(R.id.commodity_tag_text).apply {
            this.visibility = View.GONE
        }
        val commodity_count_text = itemView.findViewById<TextView>(R.id.commodity_count_text)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(
                R.layout.list_item_gift_packs_list,
                parent, false
            )

        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        data[position].apply {
            holder.also {
                it.name_text.text = productName
                // The quantity text is the same fixed "×1" for every product; no field of
                // order_gift_product is read for it.
                it.commodity_count_text.text = "×1"

            }
        }
    }

}

/*
 * Shows a list of Tag objects as tappable TextViews and lets the user toggle each tag's isSelect
 * flag, optionally capped by maxSelectable. The adapter is the click listener for every row:
 * onBindViewHolder stores the Tag on the view, and onClick reads it back, checks the cap, flips
 * the flag and restyles through setBackground. Selection lives only in the Tag objects of data, so
 * getSelectData and getSelectTagStr read it straight from that list.
 */
package com.rennono.user.adapter.tag

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.rennono.user.R
import com.rennono.user.bean.tag.Tag

class TagRecyclerViewAdapter(var context: Context, var data: List<Tag>) :
        RecyclerView.Adapter<TagRecyclerViewAdapter.ViewHolder>(), View.OnClickListener {
    /**
     * Any other value is the most tags that may be selected at once; deselecting is never blocked.
     */
    var maxSelectable = -1//-1:不限高哦

    private val layoutInflater: LayoutInflater = LayoutInflater.from(context)
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        val view = layoutInflater.inflate(R.layout.view_tag_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // One listener serves all rows, so onClick finds the tapped item through this view tag.
        holder.tv?.tag = data[position]
        // A disabled view keeps taps on non-clikable tags from reaching onClick.
        holder.tv?.isEnabled = data[position].clikable
        holder.tv?.setOnClickListener(this)
        holder.tv?.text = data[position].name
        holder.tv?.let { setBackground(it, data[position]) }
    }

    // Builds a bordered drawable; the result is not applied anywhere
    fun buildTagBackground() {
        val color0 = Color.parseColor("#2E3135")
        val color1 = Color.parseColor("#DFDFE0")
        val shapeDrawable = GradientDrawable()
        shapeDrawable.setColor(color1)
        shapeDrawable.cornerRadius = 15f
        shapeDrawable.setStroke(5, color0)
    }

    private fun setBackground(textView: TextView, tag: Tag) {
        if (tag.isSelect) {
            textView.setBackgroundResource(R.drawable.shape_tag_boder_state_true)
            textView.setTextColor(ContextCompat.getColor(textView.context, R.color.colorPrimary))
        } else {
            textView.setBackgroundResource(R.drawable.shape_tag_boder_state_false)
            textView.setTextColor(ContextCompat.getColor(textView.context, R.color.main_textcolor_b))
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tv: TextView?

        init {
            tv = itemView.findViewById(cn.calnelor.physics.R.id.tv)
        }
    }

    override fun onClick(v: View?) {
        v ?: return
        when (v.id) {
            cn.calnelor.physics.R.id.tv -> {
                val tag = v.tag as Tag
                if (!tag.isSelect) {
                    // Only a new selection is checked against the cap: with maxSelectable 3 and
                    // three tags already selected, the count reaches 3 and the method returns
                    // without toggling.
                    var numSelected = 0
                    for (item in data) {
                        if (item.isSelect) {
                            numSelected++
                            if (maxSelectable != -1 && numSelected >= maxSelectable)
                                return
                        }
                    }
                }
                // The view is restyled directly; the adapter is not notified.
                tag.isSelect = !tag.isSelect
                if (v is TextView) {
                    setBackground(v, tag)
                }
            }
        }
    }

    /**
     * 筛选标注了的tag
     */
    fun getSelectData(): List<Tag> {
        // Keeps data's order; empty when nothing is selected.
        val resultList = mutableListOf<Tag>()
        for (item in data) {
            if (item.isSelect)
                resultList.add(item)
        }

        return resultList
    }

    /**
     * 提取selectedTagStr
     * "id;id;"
     */
    fun getSelectTagStr(): String {

        // Ids 3 and 7 selected give "3;7;"; no selection gives an empty string.
        val sb = StringBuilder()

        for (item in data) {
            if (item.isSelect)
                sb.append("${item.id};")
        }

        return sb.toString()
    }
}

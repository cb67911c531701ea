/*
 * Renders a list of SettingItem rows, choosing one of five layouts per row from the item's Type.
 * getItemViewType returns the Type's flag, onCreateViewHolder maps that flag to a layout, and
 * ViewHolder looks up every optional child view so one holder class serves all layouts.
 * onBindViewHolder then tags the row with the item's tag, toggles the arrow icon, and fills only
 * the views the row's type uses, reading from the same data list each time.
 */
package com.rennono.user.adapter.fragmentMe

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView

import cn.calnelor.baselibrary.MyPicasso
import cn.calnelor.baselibrary.util.DensityUtils

import com.rennono.user.R
import com.rennono.user.bean.SettingItem

import de.hdodenhof.circleimageview.CircleImageView

class ItemAdapter(val context: Context, val data: List<SettingItem>) : RecyclerView.Adapter<ItemAdapter.ViewHolder>() {

    private var layoutInflater: LayoutInflater = LayoutInflater.from(context)

    /**
     * Each flag doubles as the RecyclerView view type, so flags must stay distinct;
     * onCreateViewHolder matches on them.
     */
    enum class Type(val flag: Int) {
        INFO_A(1), INFO_B(2), SWITCH(3), HEADER_PORTRAIT(4), DIVIDER(5);
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        when (viewType) {
            Type.INFO_A.flag -> {
                val rootView = layoutInflater.inflate(R.layout.view_setting_item_left_tv_right_iv, parent, false)
                return ViewHolder(rootView)
            }
            Type.INFO_B.flag -> {
                val rootView = layoutInflater.inflate(R.layout.view_setting_item_left_tv_right_tv_iv, parent, false)
                return ViewHolder(rootView)
            }
            Type.SWITCH.flag -> {
                val rootView = layoutInflater.inflate(R.layout.view_setting_item_left_tv_right_s, parent, false)
                return ViewHolder(rootView)
            }
            Type.HEADER_PORTRAIT.flag -> {
                val rootView = layoutInflater.inflate(R.layout.view_setting_item_left_tv_right_civ, parent, false)
                return ViewHolder(rootView)
            }
            Type.DIVIDER.flag -> {
                val rootView = layoutInflater.inflate(R.layout.view_setting_item_divider, parent, false)
                return ViewHolder(rootView)
            }
            else -> {
                // Only reached if a view type other than the five flags arrives; it gets the
                // INFO_A layout.
                val rootView = layoutInflater.inflate(R.layout.view_setting_item_left_tv_right_iv, parent, false)
                return ViewHolder(rootView)
            }
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        // Views are looked up per layout; the ones a layout lacks stay null
        val titleTV: TextView? = itemView!!.findViewById(R.id.titleTV)
        val intoIV: ImageView? = itemView!!.findViewById(R.id.intoIV)
        var valueTV: TextView? = itemView!!.findViewById(R.id.valueTV)
        var S: Switch? = itemView!!.findViewById(R.id.S)
        var civ: CircleImageView? = itemView!!.findViewById(R.id.civ)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * RecyclerView passes this value back into onCreateViewHolder as viewType, so the item's Type
     * decides the layout.
     */
    override fun getItemViewType(position: Int): Int {
        return data[position].type.flag
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Set for every type, dividers included, and rewritten on each bind so a recycled view
        // never keeps the previous item's tag.
        holder.itemView?.tag = data[position].tag

        // INVISIBLE, unlike GONE, keeps the arrow's space in the layout; rows whose layout has no
        // intoIV skip this through the null-safe call.
        if (data[position].into) {
            holder.intoIV?.visibility = View.VISIBLE
        } else {
            holder.intoIV?.visibility = View.INVISIBLE
        }

        when (data[position].type) {
            Type.INFO_A -> {
                val leftIconResId = data[position].icon
                // An icon of 0 means none; the else branch draws a transparent ColorDrawable given
                // the wd_grxx mipmap's size, so titles line up with those that have an icon.
                if (leftIconResId != 0) {
                    val drawable = ContextCompat.getDrawable(context, leftIconResId)!!
                    // setCompoundDrawables uses the drawable's existing bounds, so they must be
                    // set first or the icon draws at zero size.
                    drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                    holder.titleTV?.setCompoundDrawables(drawable, null, null, null)
                    holder.titleTV?.compoundDrawablePadding = DensityUtils.px2dp(context, context.resources.getDimension(R.dimen.setting_item_left_textview_drawable_padding)).toInt()
                } else {
                    val clearDrawable: Drawable = ColorDrawable(0)
                    val drawable = ContextCompat.getDrawable(context, R.mipmap.wd_grxx)!!    //占位
                    clearDrawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                    holder.titleTV?.setCompoundDrawables(clearDrawable, null, null, null)
                    holder.titleTV?.compoundDrawablePadding = DensityUtils.px2dp(context, context.resources.getDimension(R.dimen.setting_item_left_textview_drawable_padding)).toInt()
                }
                holder.titleTV?.text = data[position].title
            }

            // Only this type writes valueText; other types leave valueTV untouched.
            Type.INFO_B -> {
                holder.titleTV?.text = data[position].title
                holder.valueTV?.text = data[position].valueText
            }

            Type.SWITCH -> {
                holder.titleTV?.text = data[position].title
                // The listener is attached before isChecked is set, so the stored listener fires
                // during binding whenever the recycled switch's state differs from
                // switchIsChecked.
                holder.S?.setOnCheckedChangeListener(data[position].switchOnCheckedChangeListener)
                holder.S?.isChecked = data[position].switchIsChecked
                val leftIconResId = data[position].icon
                // Same icon handling as INFO_A, including the transparent spacer when icon is 0.
                if (leftIconResId != 0) {
                    val drawable = ContextCompat.getDrawable(context, leftIconResId)!!
                    drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                    holder.titleTV?.setCompoundDrawables(drawable, null, null, null)
                    holder.titleTV?.compoundDrawablePadding = DensityUtils.px2dp(context, context.resources.getDimension(R.dimen.setting_item_left_textview_drawable_padding)).toInt()
                } else {
                    val clearDrawable: Drawable = ColorDrawable(0)
                    val drawable = ContextCompat.getDrawable(context, R.mipmap.wd_grxx)    //占位
                    clearDrawable.setBounds(0, 0, drawable!!.minimumWidth, drawable.minimumHeight)
                    holder.titleTV?.setCompoundDrawables(clearDrawable, null, null, null)
                    holder.titleTV?.compoundDrawablePadding = DensityUtils.px2dp(context, context.resources.getDimension(R.dimen.setting_item_left_textview_drawable_padding)).toInt()
                }
            }

            Type.HEADER_PORTRAIT -> {
                holder.titleTV?.text = data[position].title
                MyPicasso.get().load("", "http://img2.imgtn.bdimg.com/it/u=302701032,2300144492&fm=27&gp=0.jpg")?.into(holder.civ)
                // Portrait rows always hide the arrow, overriding the into flag applied earlier in
                // this method.
                holder.intoIV?.visibility = View.INVISIBLE
            }

            // Dividers bind nothing beyond the tag and arrow visibility set above.
            Type.DIVIDER -> {
            }
        }
    }
}

/*
 * Turns a list of SettingItem objects into RecyclerView rows, with one row layout for each
 * concrete item subtype. getItemViewType maps each item's class to an integer code from 0 to 5.
 * onCreateViewHolder inflates the layout and holder for that code. onBindViewHolder asks for the
 * code again, casts the holder and the item to the matching pair, and copies text, icons, switch
 * state, image URL and click listeners onto the views. The codes are shared by these three methods
 * and must stay in step, and any subtype or code not listed throws.
 */
package com.rennono.user.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView

import cn.calnelor.baselibrary.util.DensityUtils
import cn.calnelor.baselibrary.util.GlideUtil

import com.rennono.user.R
import com.rennono.user.bean.setting.BnSettingItem
import com.rennono.user.bean.setting.DividerSettingItem
import com.rennono.user.bean.setting.LeftTV_RightCIV_SettingItem
import com.rennono.user.bean.setting.LeftTV_RightIV_SettingItem
import com.rennono.user.bean.setting.LeftTV_RightS_SettingItem
import com.rennono.user.bean.setting.LeftTV_RightTV_IV_SettingItem
import com.rennono.user.bean.setting.SettingItem

import de.hdodenhof.circleimageview.CircleImageView

/**
 * Items are read straight from data by position, so changes to that list only appear once the
 * owner notifies the adapter.
 */
class SettingAdapter constructor(val context: Context, val data: List<SettingItem>) : RecyclerView.Adapter<SettingAdapter.ViewHolderParent>() {
    private var layoutInflater = LayoutInflater.from(context)

    /**
     * The viewType comes from getItemViewType. Each branch inflates with attachToRoot false
     * because RecyclerView attaches the row view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderParent {
        return when (viewType) {
            0 -> {
                val view = layoutInflater.inflate(R.layout.view_setting_item_left_tv_right_iv, parent, false)
                LeftTV_RightIV_SettingItem_ViewHolderParent(view)
            }

            1 -> {
                val view = layoutInflater.inflate(R.layout.view_setting_item_left_tv_right_tv_iv, parent, false)
                LeftTV_RightTV_IV_SettingItem_ViewHolderParent(view)
            }

            2 -> {
                val view = layoutInflater.inflate(R.layout.view_setting_item_left_tv_right_s, parent, false)
                LeftTV_RightS_ViewHolderParent(view)
            }

            3 -> {
                val view = layoutInflater.inflate(R.layout.view_setting_item_left_tv_right_civ, parent, false)
                LeftTV_RightCIV_ViewHolderParent(view)
            }

            4 -> {
                val view = layoutInflater.inflate(R.layout.view_setting_item_divider, parent, false)
                DividerViewHolderParent(view)
            }

            5 -> {
                val view = layoutInflater.inflate(R.layout.view_setting_item_bn, parent, false)
                Bn_SettingItem_ViewHolderParent(view)
            }

            else -> {
                // A code outside 0 to 5 can only reach this point if getItemViewType gains a
                // branch that has no matching case here.
                throw Exception("not support")
            }
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Each code picks both a layout and a holder class. For example, a BnSettingItem gives 5,
     * which inflates view_setting_item_bn into a Bn_SettingItem_ViewHolderParent.
     */
    override fun getItemViewType(position: Int): Int {
        return when (data[position]) {
            is LeftTV_RightIV_SettingItem -> {
                0
            }

            is LeftTV_RightTV_IV_SettingItem -> {
                1
            }

            is LeftTV_RightS_SettingItem -> {
                2
            }

            is LeftTV_RightCIV_SettingItem -> {
                3
            }

            is DividerSettingItem -> {
                4
            }

            is BnSettingItem -> {
                5
            }

            else -> {
                // A SettingItem subtype with no branch here makes the list fail as soon as its row
                // is measured or bound.
                throw Exception("not support")
            }
        }
    }

    override fun onBindViewHolder(holder: ViewHolderParent, position: Int) {
        val item = data[position]
        // The type is worked out again from the item rather than from the holder's class, so the
        // two casts in each branch refer to the same code that created the holder.
        when (getItemViewType(position)) {
            0 -> {
                holder as LeftTV_RightIV_SettingItem_ViewHolderParent
                item as LeftTV_RightIV_SettingItem
                // The listener is set on every bind, which replaces the one left by whichever item
                // last used this recycled holder. If the layout has no parentCL, the safe call
                // skips the listener entirely.
                holder.parentCL?.setOnClickListener(item.onClickListener)
                holder.titleTV.text = item.str

                // An icon value of -1 means the item has no icon. Any other value is treated as a
                // drawable resource id, and a missing resource fails at the !! below.
                if (item.icon != -1) {
                    val drawable = ContextCompat.getDrawable(context, item.icon)!!
                    // setCompoundDrawables draws with the bounds it is given, so the bounds are
                    // set to the drawable's own minimum size before it is attached.
                    drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                    holder.titleTV.setCompoundDrawables(drawable, null, null, null)
                    // The padding between the icon and the text comes from the
                    // setting_item_left_textview_drawable_padding dimension, passed through
                    // DensityUtils.px2dp and truncated to an Int.
                    holder.titleTV.compoundDrawablePadding =
                        DensityUtils.px2dp(context, context.resources.getDimension(R.dimen.setting_item_left_textview_drawable_padding)).toInt()
                } else {
                    // wd_grxx is loaded only to borrow its size. A transparent drawable with those
                    // bounds takes the icon's place, so icon-less titles start at the same offset
                    // as titles that have an icon.
                    val drawable = ContextCompat.getDrawable(context, R.mipmap.wd_grxx)!!
                    val drawable2 = ColorDrawable(Color.TRANSPARENT)
                    drawable2.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                    holder.titleTV.setCompoundDrawables(drawable2, null, null, null)
                    holder.titleTV.compoundDrawablePadding =
                        DensityUtils.px2dp(context, context.resources.getDimension(R.dimen.setting_item_left_textview_drawable_padding)).toInt()
                }

                // INVISIBLE rather than GONE keeps the arrow's space, so the row layout does not
                // shift when showInto is false.
                if (item.showInto) {
                    holder.intoIV.visibility = View.VISIBLE
                } else {
                    holder.intoIV.visibility = View.INVISIBLE
                }
            }

            1 -> {
                holder as LeftTV_RightTV_IV_SettingItem_ViewHolderParent
                item as LeftTV_RightTV_IV_SettingItem
                holder.parentCL?.setOnClickListener(item.onClickListener)
                holder.titleTV.text = item.str
                holder.valueTV.text = item.str2
                if (item.showInto) {
                    holder.intoIV.visibility = View.VISIBLE
                } else {
                    holder.intoIV.visibility = View.INVISIBLE
                }
            }

            2 -> {
                holder as LeftTV_RightS_ViewHolderParent
                item as LeftTV_RightS_SettingItem
                holder.titleTV.text = item.str
                // The item's listener is attached before the state is restored, so the previous
                // item's listener is replaced first. Setting isChecked then calls this item's own
                // listener whenever the recycled switch's state differs.
                holder.S.setOnCheckedChangeListener(item.onCheckedChangeListener)
                holder.S.isChecked = item.isChecked

                // Same icon handling as the rows for code 0: -1 means no icon, and a transparent
                // spacer sized like wd_grxx keeps the title aligned.
                if (item.icon != -1) {
                    val drawable = ContextCompat.getDrawable(context, item.icon)!!
                    drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                    holder.titleTV.setCompoundDrawables(drawable, null, null, null)
                    holder.titleTV.compoundDrawablePadding =
                        DensityUtils.px2dp(context, context.resources.getDimension(R.dimen.setting_item_left_textview_drawable_padding)).toInt()
                } else {
                    val drawable = ContextCompat.getDrawable(context, R.mipmap.wd_grxx)!!
                    val drawable2 = ColorDrawable(Color.TRANSPARENT)
                    drawable2.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                    holder.titleTV.setCompoundDrawables(drawable2, null, null, null)
                    holder.titleTV.compoundDrawablePadding =
                        DensityUtils.px2dp(context, context.resources.getDimension(R.dimen.setting_item_left_textview_drawable_padding)).toInt()
                }
            }

            // These rows load their image from item.imgUrl through GlideUtil, while their click
            // handling works the same way as in the other clickable rows.
            3 -> {
                holder as LeftTV_RightCIV_ViewHolderParent
                item as LeftTV_RightCIV_SettingItem
                holder.parentCL?.setOnClickListener(item.onClickListener)
                holder.titleTV.text = item.str
                GlideUtil.bindImageFromUrl(holder.civ, item.imgUrl)
            }

            4 -> {
            }

            // Button rows only bind their label text and the click listener on parentCL.
            5 -> {
                holder as Bn_SettingItem_ViewHolderParent
                item as BnSettingItem
                holder.parentCL?.setOnClickListener(item.onClickListener)
                holder.tv.text = item.str
            }

            else -> {
                throw Exception("not support")
            }
        }
    }

    fun setIcon() {

    }

    /**
     * Every row holder inherits this lookup. parentCL is nullable, so a layout without that id
     * still inflates, and the bind code then leaves the row unclickable.
     */
    open class ViewHolderParent(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val parentCL: ConstraintLayout? = itemView.findViewById(R.id.parentCL)
    }

    /**
     * Views are looked up once when the holder is created. Because the properties are non-null,
     * each layout must contain titleTV and intoIV.
     */
    class LeftTV_RightIV_SettingItem_ViewHolderParent(itemView: View) : ViewHolderParent(itemView) {
        val titleTV: TextView = itemView.findViewById(R.id.titleTV)
        val intoIV: ImageView = itemView.findViewById(R.id.intoIV)
    }

    /**
     * Each layout for code 1 must provide titleTV, valueTV and intoIV. valueTV shows item.str2
     * next to the title.
     */
    class LeftTV_RightTV_IV_SettingItem_ViewHolderParent(itemView: View) : ViewHolderParent(itemView) {
        val titleTV: TextView = itemView.findViewById(R.id.titleTV)
        val valueTV: TextView = itemView.findViewById(R.id.valueTV)
        val intoIV: ImageView = itemView.findViewById(R.id.intoIV)
    }

    /**
     * S is the switch whose checked state and listener come from a LeftTV_RightS_SettingItem.
     * Binding for this holder never touches parentCL.
     */
    class LeftTV_RightS_ViewHolderParent(itemView: View) : ViewHolderParent(itemView) {
        val titleTV: TextView = itemView.findViewById(R.id.titleTV)
        val S: Switch = itemView.findViewById(R.id.S)
    }


    /**
     * civ is a CircleImageView, and it receives whatever GlideUtil.bindImageFromUrl loads from the
     * item's URL.
     */
    class LeftTV_RightCIV_ViewHolderParent(itemView: View) : ViewHolderParent(itemView) {
        val titleTV: TextView = itemView.findViewById(R.id.titleTV)
        val civ: CircleImageView = itemView.findViewById(R.id.civ)
    }


    /**
     * Divider rows have no views of their own beyond the inherited parentCL lookup.
     */
    class DividerViewHolderParent(itemView: View) : ViewHolderParent(itemView) {
    }


    /**
     * tv holds the button label that is taken from BnSettingItem.str.
     */
    class Bn_SettingItem_ViewHolderParent(itemView: View) : ViewHolderParent(itemView) {
        val tv: TextView = itemView.findViewById(R.id.tv)
    }

}

/*
 * Base RecyclerView adapter that inflates the store row layout and keeps one row's views in
 * ViewHolder. It also builds label-plus-value text carrying size spans. It is its own click
 * listener, and subclasses send ids they don't handle back to onClick, where nothing happens for
 * any id.
 */
package com.rennono.user.adapter.applyBusiness

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.RecyclerView
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import com.rennono.user.R

import me.zhanghai.android.materialratingbar.MaterialRatingBar

open class BusinessAdapter(val context: Context) : RecyclerView.Adapter<BusinessAdapter.ViewHolder>(), View.OnClickListener {

    private val layoutInflater = LayoutInflater.from(context)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(layoutInflater.inflate(R.layout.view_apply_business_adapter_item, parent, false))

    /**
     * A plain BusinessAdapter therefore shows no rows; subclasses return their data size.
     */
    override fun getItemCount(): Int = 0

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // With the value "f", the hours line becomes the label, a space and "f".
        holder.businessHoursTV?.text = getSpannableString(arr[0], "f")
        holder.addressTV?.text = getSpannableString(arr[1], "f")
    }

    override fun onClick(v: View?) {

        when (v?.id) {

            else -> {
            }
        }
    }

   /**
    * Index 0 is the business-hours label and index 1 the address label. Subclasses read them by
    * index, so the order matters.
    */
   val arr = arrayOf("营业时间：", "地址：")

    /**
     * A null str1 becomes empty, leaving str0 plus one space. The two spans split the text where
     * "$str0 " ends. For "ab" and "cd", the text is "ab cd", with spans 0–3 and 3–5, both sized
     * from text_size_e and cut to whole pixels.
     */
    fun getSpannableString(str0: String, str1: String?): SpannableString {

        val str1Copy = str1 ?: ""

        return SpannableString("$str0 $str1Copy").apply {
            setSpan(
                    AbsoluteSizeSpan(context.resources.getDimension(R.dimen.text_size_e).toInt()),
                    0,
                    "$str0 ".length,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )

            setSpan(
                    AbsoluteSizeSpan(context.resources.getDimension(R.dimen.text_size_e).toInt()),
                    "$str0 ".length,
                    "$str0 $str1Copy".length,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }
    }

    /**
     * Every view here is nullable except imgIV, so callers reach the nullable ones through ?.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * The id comes from cn.calnelor.physics.R, the same id ApplyBusinessAdapter's onClick
         * matches.
         */
        val parentCL: ConstraintLayout? = itemView.findViewById(cn.calnelor.physics.R.id.parentCL)
        val imgIV: ImageView = itemView.findViewById(R.id.imgIV)
        val titleTV: TextView? = itemView.findViewById(R.id.titleTV)
        val businessServiceTypeTV: TextView? = itemView.findViewById(R.id.businessServiceTypeTV)
        val serviceTypeMRB: MaterialRatingBar? = itemView.findViewById(R.id.serviceTypeMRB)
        val businessHoursTV: TextView? = itemView.findViewById(R.id.businessHoursTV)
        val addressTV: TextView? = itemView.findViewById(R.id.addressTV)
        val collectionCB: CheckBox? = itemView.findViewById(R.id.collectionCB)
        val distanceTV: TextView? = itemView.findViewById(R.id.distanceTV)
        val contactTV: TextView? = itemView.findViewById(R.id.contactTV)
    }
}

/*
 * Shows store entries from a list in a RecyclerView, reusing BusinessAdapter's row layout, holder
 * and label prefixes. Binding puts each row's item and mobile number into view tags. onClick reads
 * those tags back, either to open a contact action or to start BusinessDetailsActivity with the
 * store's ids. The type field picks how distance is shown.
 */
package com.rennono.user.adapter.applyBusiness

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cn.calnelor.baselibrary.util.GlideUtil
import cn.calnelor.baselibrary.util.MaterialRatingBarUtil

import com.rennono.user.R
import com.rennono.user.activity.BusinessDetailsActivity
import com.rennono.user.beanV2.storeProduct_storeList
import com.rennono.user.fragment.applyBusiness.ApplyBusinessFragment
import com.rennono.user.helper.ServerContact

class ApplyBusinessAdapter(context: Context, private val data: ArrayList<storeProduct_storeList>, var type: ApplyBusinessFragment.Type) : BusinessAdapter(context) {

    private val layoutInflater = LayoutInflater.from(context)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val viewHolder = ViewHolder(layoutInflater.inflate(R.layout.view_apply_business_adapter_item, parent, false))
        // The listener is attached once per holder, not on every bind. The tapped row is
        // identified later through the tag set in onBindViewHolder.
        viewHolder.parentCL?.setOnClickListener(this)
        viewHolder.collectionCB?.visibility = View.GONE
        return viewHolder
    }

    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        super.onBindViewHolder(holder, position)

        data[position].apply {
            GlideUtil.bindImageFromUrl(holder.imgIV, storeImg)
            // Tagging the row with its item lets onClick cast v.tag straight back to
            // storeProduct_storeList without looking up a position.
            holder.parentCL?.tag = this

            holder.contactTV?.apply {
                setOnClickListener(this@ApplyBusinessAdapter)
                // This tag carries the mobile number that onClick hands to ServerContact.
                tag = userMobile
            }

            holder.titleTV?.text = storeName
            holder.businessServiceTypeTV?.text = categoryName
            MaterialRatingBarUtil.setRating(score, holder.serviceTypeMRB)
            // arr[0] is the hours label from BusinessAdapter, so openTime 9:00 and closeTime 18:00
            // give the label followed by "9:00-18:00". This plain text replaces the spanned text
            // that super set.
            holder.businessHoursTV?.text = "${arr[0]}$openTime-$closeTime"
            holder.addressTV?.text = "${arr[1]}$address"
            holder.addressTV?.tag = holder.addressTV

            when (type) {
                // The two error types show a fixed placeholder. The other two types append the
                // item's distance with the same unit.
                ApplyBusinessFragment.Type.FAVOURABLE_ERROR,
                ApplyBusinessFragment.Type.DISTANCE_ERROR
                -> holder.distanceTV?.text = "__千米"

                ApplyBusinessFragment.Type.DISTANCE -> holder.distanceTV?.text = "${distance}千米"
                ApplyBusinessFragment.Type.FAVOURABLE -> holder.distanceTV?.text = "${distance}千米"
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {

            R.id.contactTV -> ServerContact().open(context, v.tag as String?)

            cn.calnelor.physics.R.id.parentCL -> context.startActivity(
                Intent(context, BusinessDetailsActivity::class.java)
                        .apply {
                            (v.tag as storeProduct_storeList).apply {
                                // The title extra comes from productName, not storeName.
                                putExtra("title", productName)
                                putExtra("storeId", storeId)
                                putExtra("productId", productId)
                            }
                        })

            else -> super.onClick(v)
        }
    }
}

/*
 * Lists the user's collected merchants in the base merchant row layout, with the distance text
 * hidden and the collection checkbox shown. Binding stores each row's position and phone number as
 * view tags, and the click handler reads them back. A row tap records the index on the owning
 * fragment and opens merchant details from that fragment. A contact tap hands the stored number to
 * ServerContact.
 */
package com.rennono.user.adapter.meCollection

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cn.calnelor.baselibrary.util.GlideUtil
import cn.calnelor.baselibrary.util.MaterialRatingBarUtil

import com.rennono.user.R
import com.rennono.user.activity.BusinessDetailsActivity
import com.rennono.user.adapter.applyBusiness.BusinessAdapter
import com.rennono.user.beanV2.userCollect_list
import com.rennono.user.fragment.collection.BusinessCollectionFragment
import com.rennono.user.helper.ServerContact
import com.orhanobut.logger.Logger

import java.util.ArrayList

/**
 * 个人收藏的商家
 */
class BusinessCollectionAdapter private constructor(context: Context) : BusinessAdapter(context) {

    companion object {
        private const val TAG = "BusinessCollectionAdapter"
    }

    private val layoutInflater = LayoutInflater.from(context)
    private lateinit var data: ArrayList<userCollect_list>

    private lateinit var businessCollectionFragment: BusinessCollectionFragment

    /**
     * This is the only public way to build the adapter, and it fills the lateinit data and
     * fragment fields that the private primary constructor leaves unset.
     */
    constructor(
        context: Context,
        data: ArrayList<userCollect_list>,
        businessCollectionFragment: BusinessCollectionFragment
    ) : this(context) {
        this.data = data
        this.businessCollectionFragment = businessCollectionFragment
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = layoutInflater.inflate(R.layout.view_apply_business_adapter_item, parent, false)
        val holder = ViewHolder(view)
        // Each holder is wired to this adapter once, at creation, so the tapped row is found later
        // from the tag set during binding.
        holder.parentCL?.isClickable = true
        holder.parentCL?.setOnClickListener(this)
        holder.parentCL?.setBackgroundColor(Color.WHITE)
        holder.collectionCB?.visibility = View.VISIBLE
        holder.distanceTV?.visibility = View.GONE

        return holder
    }

    override fun getItemCount() = data.size

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Base binding runs first, so the assignments below replace anything it sets on the same
        // views.
        super.onBindViewHolder(holder, position)
        val collect_list = data[position]
        Logger.t(TAG).d(collect_list.startTime + " " + collect_list.endTime)
        holder.imgIV?.let { GlideUtil.bindImageFromUrl(it, collect_list.thumbnail) }
        // This is refreshed on every bind because holders are recycled: a holder reused for row 5
        // must carry 5, not its earlier row.
        holder.parentCL?.tag = position
        holder.contactTV?.setOnClickListener(this)
        holder.contactTV?.tag = collect_list.mobile
        holder.titleTV?.text = collect_list.name
        holder.businessServiceTypeTV?.text = collect_list.productName
        MaterialRatingBarUtil.setRating(collect_list.score, holder.serviceTypeMRB)
        // arr comes from the base adapter and supplies the label prefixes for hours and address.
        holder.businessHoursTV?.text = arr[0] + collect_list.startTime + "-" + collect_list.endTime
        holder.addressTV?.text = arr[1] + collect_list.address
        holder.addressTV?.tag = collect_list.address
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            cn.calnelor.physics.R.id.parentCL -> {
                // The index is stored on the fragment before launch, and the fragment itself
                // starts details with request code 1000, so the result returns to it.
                businessCollectionFragment.requestIndex = v.tag as Int
                val collect_list = data[businessCollectionFragment.requestIndex]
                val intent = Intent(context, BusinessDetailsActivity::class.java)
                intent.putExtra("title", collect_list.productName)
                intent.putExtra("storeId", collect_list.storeId)
                intent.putExtra("productId", collect_list.productId)
                businessCollectionFragment.startActivityForResult(intent, 1000)
            }
            // The tag holds the row's mobile number and is cast as String?, so a null number is
            // passed on as null.
            R.id.contactTV -> ServerContact().open(context, v.tag as String?)
            else -> super.onClick(v)
        }
    }

}

/*
 * Shows home-page products as image rows whose height depends on each item's subtype. The
 * constructor precomputes full, half and quarter screen widths. onBindViewHolder picks one of
 * these sizes per item, applies it to both the container and the image, and loads the item's
 * homeImg URL through GlideUtil. Clicks are handled outside: the listener passed in is set on
 * every row container, and the bound item is stored in that container's tag so the listener can
 * tell which product was tapped.
 */
package com.rennono.user.adapter.fragmentHome

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import cn.calnelor.baselibrary.LLog
import cn.calnelor.baselibrary.util.GlideUtil

import com.rennono.user.R
import com.rennono.user.beanV2.product_app_list

/**
 * 首页商品列表的适配器
 */

class ProductAdapter(val context: Context, val data: ArrayList<product_app_list.ProductBeanParent>, val onClickListener: View.OnClickListener) : RecyclerView.Adapter<ProductAdapter.ViewHolder>() {
    /**
     * Index 0 is the full screen width, 1 is half and 2 is a quarter; on a 1080 px screen that
     * gives 1080, 540 and 270 (integer division).
     */
    private val sizeArr: Array<Int?>
    private val layoutInflater = LayoutInflater.from(context)

    init {

        sizeArr = arrayOfNulls(3)
        sizeArr[0] = context.resources.displayMetrics.widthPixels
        sizeArr[1] = context.resources.displayMetrics.widthPixels / 2
        sizeArr[2] = context.resources.displayMetrics.widthPixels / 4
        LLog.d(TAG, "${sizeArr[1]}  ${sizeArr[2]}")
    }

    companion object {
        private const val TAG: String = "ProductAdapter"
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = layoutInflater.inflate(R.layout.view_adapter_product_item, parent, false)
        val viewHolder = ViewHolder(view)
        // Set once per holder at creation; only the tag changes on each bind.
        viewHolder.parentCL?.setOnClickListener(onClickListener)
        return viewHolder
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = data[position]
        var isRecommended: Boolean
        when (item) {
            is product_app_list.ProductBean -> {
                isRecommended = true
                holder.parentCL?.let {
                    it.tag = item
                    // One LayoutParams object, full width with a fixed height, goes to both the
                    // image and its container; the ?: 0 only satisfies the nullable array type,
                    // since init fills all three slots.
                    val layoutParam = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, sizeArr[2]
                            ?: 0)
                    holder.iv?.layoutParams = layoutParam
                    it.layoutParams = layoutParam
                }
            }
            is product_app_list.RecommendProductBean -> {
                isRecommended = false
                holder.parentCL?.let {
                    it.tag = item
                    val layoutParam = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, sizeArr[1]
                            ?: 0)
                    holder.iv?.layoutParams = layoutParam
                    it.layoutParams = layoutParam
                }
            }
            else -> throw  Exception("nonsupport")
        }



        // The flag decides which cast reads homeImg; the second branch checks the type again
        // before casting.
        if (isRecommended)
            holder.iv?.let { GlideUtil.bindImageFromUrl(it, (item as product_app_list.ProductBean).homeImg) }
        else
            if (item is product_app_list.RecommendProductBean)
                holder.iv?.let { GlideUtil.bindImageFromUrl(it, (item as product_app_list.RecommendProductBean).homeImg) }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val parentCL: ConstraintLayout?
        val iv: ImageView?

        init {
            parentCL = itemView.findViewById(R.id.parentCL) as ConstraintLayout?
            iv = itemView.findViewById(R.id.iv) as ImageView?
        }
    }
}

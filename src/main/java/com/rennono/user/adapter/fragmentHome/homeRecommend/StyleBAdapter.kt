/*
 * Shows at most the first eight products in the style B layout with image and name only, since it
 * extends BaseAdapter rather than BaseAdapterB; twelve items give eight rows.
 */
package com.rennono.user.adapter.fragmentHome.homeRecommend

import android.content.Context

import com.rennono.user.R
import com.rennono.user.beanV2.product_app_list

import java.util.ArrayList

class StyleBAdapter(context: Context, data: ArrayList<product_app_list.ProductBean>, showMarketPrice: Int) : BaseAdapter(context, data, showMarketPrice) {
    override fun getResId(): Int {
        return R.layout.list_item_home_recommd_product_style_b
    }

    override fun getItemCount(): Int {
        val itemCount = data.size
        return (if (itemCount > 8) 8 else itemCount)
    }
}

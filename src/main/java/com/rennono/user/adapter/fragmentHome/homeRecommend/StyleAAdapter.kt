/*
 * Shows at most the first four products in the style A layout with prices; for example ten items
 * give four rows and three items give three.
 */
package com.rennono.user.adapter.fragmentHome.homeRecommend

import android.content.Context

import com.rennono.user.R
import com.rennono.user.beanV2.product_app_list

import java.util.ArrayList

class StyleAAdapter(context: Context, data: ArrayList<product_app_list.ProductBean>, showMarketPrice: Int) : BaseAdapterB(context, data, showMarketPrice) {
    override fun getResId(): Int {
        return R.layout.list_item_home_recommd_product_style_a
    }

    override fun getItemCount(): Int {
        val itemCount = data.size
        return (if (itemCount > 4) 4 else itemCount)
    }
}

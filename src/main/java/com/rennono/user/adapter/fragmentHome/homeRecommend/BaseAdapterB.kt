/*
 * Extends the shared product row binding with prices: after the base class sets the image, name
 * and tag, it writes the sale price with a ¥ prefix and, depending on showMarketPrice, shows or
 * hides the market price view.
 */
package com.rennono.user.adapter.fragmentHome.homeRecommend

import android.content.Context
import android.graphics.Paint
import android.view.View
import android.widget.TextView

import cn.calnelor.baselibrary.SimpleViewHolder

import com.rennono.user.R
import com.rennono.user.beanV2.product_app_list

import java.util.ArrayList

abstract class BaseAdapterB(context: Context, data: ArrayList<product_app_list.ProductBean>, showMarketPrice: Int) : BaseAdapter(context, data, showMarketPrice) {
    override fun onBindViewHolder(holder: SimpleViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val itemView = holder.itemView
        val bean = data[position]
        val product_price_text = itemView.findViewById<TextView>(R.id.product_price_text)
        product_price_text.text = "¥" + bean.salePrice
        // Only exactly 1 shows the market price; 0 or any other value hides it with GONE so it
        // takes no space. Both branches set visibility because recycled rows keep whatever state
        // the last item left.
        if (showMarketPrice == 1) {
            val product_abandon_price_text = itemView.findViewById<TextView>(R.id.product_abandon_price_text)
            product_abandon_price_text.visibility = View.VISIBLE
            product_abandon_price_text.text = "¥" + bean.marketPrice
            val textPaint = product_abandon_price_text.paint
            textPaint.flags = Paint.STRIKE_THRU_TEXT_FLAG //中划线
        } else {
            val product_abandon_price_text = itemView.findViewById<TextView>(R.id.product_abandon_price_text)
            product_abandon_price_text.visibility = View.GONE
        }
    }
}

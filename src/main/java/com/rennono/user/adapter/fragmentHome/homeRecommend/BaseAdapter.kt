/*
 * Binds a list of product beans into RecyclerView rows whose layout each subclass supplies through
 * getResId, and opens the product detail screen when a row's parent_cl container is tapped.
 * onCreateViewHolder inflates the layout and registers the adapter itself as that container's
 * click listener. onBindViewHolder stores the row's bean in the container's tag, which onClick
 * later reads back, so a row must be bound before a click on it can work. Subclasses add a row
 * count cap and, through BaseAdapterB, price fields.
 */
package com.rennono.user.adapter.fragmentHome.homeRecommend

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import cn.calnelor.baselibrary.SimpleViewHolder
import cn.calnelor.baselibrary.util.GlideUtil
import cn.calnelor.physics.R

import com.rennono.user.activity.GoodsDetailsActivity
import com.rennono.user.beanV2.product_app_list

import java.util.ArrayList

/**
 * showMarketPrice is only stored here; BaseAdapterB reads it, and a value of 1 shows the
 * struck-through market price.
 */
abstract class BaseAdapter(private val context: Context, val data: ArrayList<product_app_list.ProductBean>, val showMarketPrice: Int) : RecyclerView.Adapter<SimpleViewHolder>(), View.OnClickListener {

    abstract fun getResId(): Int

    override fun onClick(v: View) {
        if (v.id == R.id.parent_cl) {
            val productBean = v.tag as product_app_list.ProductBean
            GoodsDetailsActivity.start(context, productBean.id, productBean.name)
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleViewHolder {
        val v = LayoutInflater.from(context).inflate(getResId(), parent, false)
        val holder = SimpleViewHolder(v)
        holder.itemView.findViewById<ConstraintLayout>(com.rennono.user.R.id.parent_cl).setOnClickListener(this)
        return holder
    }

    override fun onBindViewHolder(holder: SimpleViewHolder, position: Int) {
        val itemView = holder.itemView
        val bean = data[position]
        val parent_cl = itemView.findViewById<ConstraintLayout>(com.rennono.user.R.id.parent_cl)
        parent_cl.tag = bean
        val product_img = itemView.findViewById<ImageView>(com.rennono.user.R.id.product_img)
        GlideUtil.bindImageFromUrl(product_img, bean.homeImg)
        val product_name_text=itemView.findViewById<TextView>(com.rennono.user.R.id.product_name_text)
        product_name_text.text=bean.name
    }
}

/*
 * Shows a list of products, each row with its image, name and price, and opens the goods details
 * screen when a row is tapped. The adapter itself is the click listener. onCreateViewHolder
 * registers it once per new row, onBindViewHolder stores the current ProductBean as the row's tag,
 * and onClick reads that tag back to get the product's id and name.
 */
package com.rennono.user.adapter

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

import com.rennono.user.R
import com.rennono.user.activity.GoodsDetailsActivity
import com.rennono.user.beanV2.product_app_list

import java.util.ArrayList

class HomeProductAdapter(private val context:Context, private val data: ArrayList<product_app_list.ProductBean> ) : RecyclerView.Adapter<SimpleViewHolder>(), View.OnClickListener {

    private val logTag by lazy { javaClass.canonicalName }

    override fun onClick(v: View) {
        when (v.id) {
            // This id comes from the cn.calnelor.physics R class while the listener is registered on
            // R.id.parent_cl, so the branch matches only if both resolve to the same value.
            cn.calnelor.physics.R.id.parent_cl->{
                // The tag is whatever bean the row was last bound to, so the tap refers to the
                // product currently shown in that reused row.
                val product_bean = v.tag as product_app_list.ProductBean
                GoodsDetailsActivity.start(context,product_bean.id,product_bean.name)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleViewHolder {
        val holder = SimpleViewHolder(LayoutInflater.from(context).inflate(R.layout.list_item_product,parent,false))

            // Registered once per view holder rather than per bind; recycled rows keep this
            // listener and only their tag changes.
            holder.itemView.findViewById<ConstraintLayout>(R.id.parent_cl).setOnClickListener(this)


        return holder

    }

    override fun getItemCount(): Int {

        return data.size

    }

    override fun onBindViewHolder(holder: SimpleViewHolder, position: Int) {
        val view = holder.itemView
        val data = data[position]
        val parent_cl = view.findViewById<ConstraintLayout>(R.id.parent_cl)
        parent_cl.tag = data
        val product_img = view.findViewById<ImageView>(R.id.product_img)
        GlideUtil.bindImageFromUrl(product_img, data.categoryImg)
        val product_name_text = view.findViewById<TextView>(R.id.product_name_text)
        product_name_text.text = data.name
        val product_price_text = view.findViewById<TextView>(R.id.product_price_text)
        // Prefixes the ¥ sign, so a salePrice of 99 is shown as ¥99.
        val string = StringBuilder()
        string.append("¥")
        string.append(data.salePrice)
        product_price_text.text = string.toString()
    }
}

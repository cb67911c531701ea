/*
 * Builds a list of product sections, one row per product_app_listV2 entry, each with a category
 * title, a more link and a nested product grid. The row's position decides its look: positions 0
 * to 2 get rounded cards and StyleAAdapter, StyleBAdapter and StyleCAdapter with 4, 4 and 3
 * columns, and every later position gets square corners and StyleDAdapter with 2 columns. Because
 * rows are recycled, each bind resets the corner radius, layout manager, adapter and grid
 * decoration rather than relying on what the row held before. Tapping more opens the category
 * screen for the row's category id.
 */
package com.rennono.user.adapter

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.support.v7.widget.CardView
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import cn.calnelor.baselibrary.SimpleViewHolder
import cn.calnelor.baselibrary.decoration.GridDividerItemDecoration
import cn.calnelor.baselibrary.util.DensityUtils

import com.rennono.user.R
import com.rennono.user.activity.GoodsCategoryActivity
import com.rennono.user.adapter.fragmentHome.homeRecommend.StyleAAdapter
import com.rennono.user.adapter.fragmentHome.homeRecommend.StyleBAdapter
import com.rennono.user.adapter.fragmentHome.homeRecommend.StyleCAdapter
import com.rennono.user.adapter.fragmentHome.homeRecommend.StyleDAdapter
import com.rennono.user.beanV2.product_app_listV2

import java.util.ArrayList

class HomeRecommendProductAdapter(private val context:Context, private val data: ArrayList<product_app_listV2> ) : RecyclerView.Adapter<SimpleViewHolder>(), View.OnClickListener {

    /**
     * One divider decoration per grid style, indexed like selectItemDecoration's index. Slot 0
     * stays null so the first style has no divider, and slots 1 to 3 are filled in init. The same
     * instances are shared by the nested grids of all rows that use that style.
     */
    private val itemDecorationArr = arrayOfNulls<GridDividerItemDecoration>(4)

    /**
     * Leaves the nested grid with only the decoration for index and takes off the others, which
     * matters when a recycled row switches style. Removing before adding keeps a row bound twice
     * with the same style from holding the decoration twice; with index 0 every decoration is
     * removed and none is added.
     */
    private fun selectItemDecoration(recyclerView: RecyclerView, index: Int) {
        itemDecorationArr.forEachIndexed { i, itemDecoration ->
            if (index==i){
                itemDecoration?.let {
                    recyclerView.removeItemDecoration(it)
                    recyclerView.addItemDecoration(it)
                }
            }else{
                itemDecoration?.let {
                    recyclerView.removeItemDecoration(it)
                }
            }
        }
    }


    init {
        itemDecorationArr[0] = null
        itemDecorationArr[1] = GridDividerItemDecoration(2f)
        itemDecorationArr[2] = GridDividerItemDecoration(2f)
        itemDecorationArr[3] = GridDividerItemDecoration(10f)
    }




    override fun onClick(v: View) {
        when (v.id) {
            R.id.more_text->{
                context.startActivity(Intent(context, GoodsCategoryActivity::class.java).apply {
                    // The more link's tag holds the row's categoryId, set in onBindViewHolder; a
                    // null tag is passed on as a null extra.
                    putExtra("categoryId", v.tag as String?)
                })
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleViewHolder {
        val holder = SimpleViewHolder(LayoutInflater.from(context).inflate(R.layout.list_item_home_recommed_product,parent,false))

        holder.itemView.findViewById<TextView>(R.id.more_text).setOnClickListener(this)





        return holder

    }

    override fun getItemCount(): Int {

        return data.size

    }

    override fun onBindViewHolder(holder: SimpleViewHolder, position: Int) {
        val view = holder.itemView
        val data = data[position]
        val parent_cl = view.findViewById<ConstraintLayout>(R.id.parent_cl)
        parent_cl.tag = data.categoryId

        val product_category_name_text = view.findViewById<TextView>(R.id.product_category_name_text)
        product_category_name_text.text = data.categoryName

        val more_text = view.findViewById<TextView>(R.id.more_text)
        more_text.tag = data.categoryId

        val product_cv = view.findViewById<CardView>(R.id.product_cv)
        // For example, the third row (position 2) gets a 4 dp radius while the fourth (position 3)
        // is set back to 0, clearing a corner left from a row it was recycled from.
        when (position) {
            0 -> {
                product_cv.radius = DensityUtils.dp2px(view.context,4f).toFloat()
            }
            1 -> {
                product_cv.radius = DensityUtils.dp2px(view.context,4f).toFloat()
            }
            2 -> {
                product_cv.radius = DensityUtils.dp2px(view.context,4f).toFloat()
            }
            else -> {
                product_cv.radius = 0f
            }
        }

        fun setBackground(position: Int) {
            when (position) {
                0 -> {
                    product_cv.setCardBackgroundColor(Color.WHITE)
                    val padding_normal = DensityUtils.dp2px(view.context,5f)
                    view.findViewById<RecyclerView>(R.id.product_rv).setPadding(padding_normal,0,padding_normal,0)

                }
                else -> {
                    product_cv.setCardBackgroundColor(ContextCompat.getColor(view.context,R.color.main_background))
                    view.findViewById<RecyclerView>(R.id.product_rv).setPadding(0,0,0,0)
                }
            }
        }

        val product_rv = view.findViewById<RecyclerView>(R.id.product_rv)




        when (position) {
            0 -> {
                // A new layout manager is set on every bind because the column count depends on
                // position: 4, 4, 3 and then 2 for all later rows.
                product_rv.layoutManager = GridLayoutManager(context, 4)
                // An empty or missing product list clears the adapter, so a recycled row does not
                // keep showing another section's products.
                if (data.product == null || data.product.isEmpty()) {
                    product_rv.adapter = null
                }else{

                    Log.e("product",data.product.toString())
                    product_rv.adapter = StyleAAdapter(product_rv.context,data.product,data.showMarketPrice)
                }
                selectItemDecoration(product_rv, 0)

            }
            1 -> {

                product_rv.layoutManager = GridLayoutManager(context, 4)
                if (data.product == null || data.product.isEmpty()) {
                    product_rv.adapter = null
                }else{
                    product_rv.adapter = StyleBAdapter(product_rv.context,data.product,data.showMarketPrice)
                }
                selectItemDecoration(product_rv, 1)
            }
            2 -> {

                product_rv.layoutManager = GridLayoutManager(context, 3)
                if (data.product == null || data.product.isEmpty()) {
                    product_rv.adapter = null
                }else{
                    product_rv.adapter = StyleCAdapter(product_rv.context,data.product,data.showMarketPrice)
                }
                selectItemDecoration(product_rv, 2)
            }
            else -> {
                product_rv.layoutManager = GridLayoutManager(context, 2)
                if (data.product == null || data.product.isEmpty()) {
                    product_rv.adapter = null
                }else{
                    product_rv.adapter = StyleDAdapter(product_rv.context,data.product,data.showMarketPrice)
                }
                selectItemDecoration(product_rv, 3)
            }

        }

    }
}

/*
 * RecyclerView adapter for a goods list in the goods-category screen. View type 0 inflates one
 * item layout with ViewHolder, type 1 another with ViewHolderA, and any other type throws. Both
 * holders route parentLL clicks to this adapter. onClick reads the product bean from the view tag
 * and opens its details screen by id and name. Binding fills only ViewHolder rows: image, name and
 * sale price.
 */
package com.rennono.user.adapter.goodsCategory

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.calnelor.baselibrary.util.GlideUtil
import cn.calnelor.baselibrary.widget.MoneyLinearLayout

import com.rennono.user.R
import com.rennono.user.activity.GoodsDetailsActivity
import com.rennono.user.beanV2.product_app_list

class GoodsAdapter(val context: Context, private val data: ArrayList<product_app_list.ProductBean>) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), View.OnClickListener {

    companion object {
        private val TAG = GoodsAdapter::class.java.simpleName
    }

    enum class Type {
        BUSINESS,
        GOODS_TYPE
    }

    private val layoutInflater: LayoutInflater = LayoutInflater.from(context)


    /**
     * The tag read here is written in onBindViewHolder. If the tag were missing, the cast to
     * ProductBean would throw.
     */
    override fun onClick(v: View?) {

        when (v?.id) {
            R.id.parentLL -> {
                val bean = v.tag as product_app_list.ProductBean
                // Only the product id and name are passed on; the details screen receives nothing
                // else from the bean.
                GoodsDetailsActivity.start(context, bean.id,bean.name)

            }

        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val vh: RecyclerView.ViewHolder
        // The view type comes from getItemViewType; the base RecyclerView.Adapter returns 0 for
        // every position unless overridden.
        when (viewType) {
            0 -> {
                val v = layoutInflater.inflate(R.layout.view_goods_category_goods_item, parent, false)
                val vh_a = ViewHolder(v)
                // One adapter-wide listener serves all rows; the row identity travels through the
                // tag, not through the listener.
                vh_a.parentLL?.setOnClickListener(this)
                vh = vh_a
            }
            1 -> {
                val v = layoutInflater.inflate(R.layout.view_goods_category_goods_item_a, parent, false)
                val vh_a = ViewHolderA(v)
                vh_a.parentLL?.setOnClickListener(this)
                vh = vh_a
            }
            else -> throw Exception("nonsupport")
        }

        return vh


    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * The safe cast skips holders that are not ViewHolder, so ViewHolderA rows keep their inflated
     * content.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        val bean = data[position]
        (holder as? ViewHolder)?.let {
            // The tag is refreshed on every bind so a recycled row opens the product it currently
            // shows.
            it.parentLL?.tag = bean
            it.goodsImgIV?.let {
                GlideUtil.bindImageFromUrl(it,bean.categoryImg)
            }
            it.goodsNameTV?.text = bean.name
            // salePrice is passed as its toString() form; any formatting is left to
            // MoneyLinearLayout.
            it.MLL?.setMoneyTVText(bean.salePrice.toString())

        }

    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var parentLL: LinearLayout? = null
        var goodsImgIV: ImageView? = null
        var goodsNameTV: TextView? = null
        var MLL: MoneyLinearLayout? = null

        init {
            parentLL = itemView.findViewById(R.id.parentLL)
            goodsImgIV = itemView.findViewById(R.id.goodsImgIV)
            goodsNameTV = itemView.findViewById(R.id.goodsNameTV)
            MLL = itemView.findViewById(R.id.MLL)
        }

    }

    class ViewHolderA(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var parentLL: LinearLayout? = null
        var goodsImgIV: ImageView? = null

        init {
            parentLL = itemView.findViewById(R.id.parentLL)
            goodsImgIV = itemView.findViewById(R.id.goodsImgIV)
        }

    }

}

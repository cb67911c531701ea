/*
 * Shows the user's collected goods as rows with an image, a name and a yuan price. Each row's
 * position is kept in its parentCL tag. A tap copies that position to the fragment's requestIndex,
 * and the fragment starts GoodsDetailsActivity with request code 1000, passing a product page URL,
 * a title and an id taken from that row.
 */
package com.rennono.user.adapter.meCollection

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.calnelor.baselibrary.util.GlideUtil
import cn.calnelor.physics.R

import com.rennono.user.AppConst
import com.rennono.user.activity.GoodsDetailsActivity
import com.rennono.user.beanV2.userCollect_list
import com.rennono.user.fragment.collection.GoodsCollectionFragment

import java.util.ArrayList

/**
 * 个人收藏的商品
 */
class GoodsCollectionAdapter(
    val context: Context, val data: ArrayList<userCollect_list>,
    val goodsCollectionFragment: GoodsCollectionFragment
) : RecyclerView.Adapter<GoodsCollectionAdapter.ViewHolder>(), View.OnClickListener {
    companion object {
        private const val TAG = "GoodsCollectionAdapter"
    }


    private val layoutInflater = LayoutInflater.from(context)

    /**
     * Only taps on parentCL are handled, and clicks from any other view fall through the when and
     * do nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.parentCL -> {
                goodsCollectionFragment.requestIndex = v.tag as Int
                goodsCollectionFragment.startActivityForResult(
                    Intent(
                        context,
                        GoodsDetailsActivity::class.java
                    ).apply {
                        putExtra(
                            "url",
                            AppConst.PRODUCT_HTML + "?id=" + this@GoodsCollectionAdapter.data[goodsCollectionFragment.requestIndex].id
                        )
                        putExtra("title", this@GoodsCollectionAdapter.data[goodsCollectionFragment.requestIndex].name)
                        putExtra("id", this@GoodsCollectionAdapter.data[goodsCollectionFragment.requestIndex].id)
                    },
                    1000
                )
            }
        }
    }


    /**
     * parentCL is looked up through the physics library R while the other views use the app's R,
     * and each field is non-null, so the inflated layout must contain all five ids.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var parentCL: LinearLayout = itemView.findViewById(R.id.parentCL)
        var goodsImgIV: ImageView = itemView.findViewById(com.rennono.user.R.id.goodsImgIV)
        var goodsTitleTV: TextView = itemView.findViewById(com.rennono.user.R.id.goodsTitleTV)
        var money_text: TextView = itemView.findViewById(com.rennono.user.R.id.money_text)

        var collectionCB: CheckBox = itemView.findViewById(com.rennono.user.R.id.collectionCB)
    }

    /**
     * The click listener is attached once per holder, so it relies on the tag set in binding to
     * know which row was tapped.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(layoutInflater.inflate(com.rennono.user.R.layout.view_goods_item, parent, false)).apply {
            parentCL.setBackgroundColor(Color.WHITE)
            collectionCB.visibility = View.VISIBLE
            parentCL.setOnClickListener(this@GoodsCollectionAdapter)
        }

    }

    override fun getItemCount(): Int = data.size

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val collect_list = data[position]
        // This is reset on each bind because the holder may be recycled for another row.
        holder.parentCL.tag = position
        GlideUtil.bindImageFromUrl(holder.goodsImgIV, collect_list.categoryImg)
        holder.goodsTitleTV.text = collect_list.name
        // The price is appended to the ¥ sign by string concatenation, so a price of 9.9 shows as
        // "¥9.9".
        holder.money_text.text = "¥" + collect_list.price
    }

}

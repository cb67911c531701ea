/*
 * Binds product comments to rows with an avatar, user name, time, star rating, text and a nested
 * grid of tag chips. Each row owns a RecyclerView. The first bind of a holder sets it up with
 * spacing decorations, a six-column grid and a TagAdapter, and keeps the adapter's backing list in
 * the RecyclerView's tag. Later binds of that recycled holder only refill the list and notify the
 * adapter. Chip background, colour and text size are resolved once per adapter and shared by every
 * TagAdapter.Item.
 */
package com.rennono.user.adapter

import android.content.Context
import android.graphics.drawable.ShapeDrawable
import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import cn.calnelor.baselibrary.adapter.TagAdapter
import cn.calnelor.baselibrary.decoration.DividerItemDecoration
import cn.calnelor.baselibrary.util.DensityUtils
import cn.calnelor.baselibrary.util.GlideUtil
import cn.calnelor.baselibrary.util.MaterialRatingBarUtil
import cn.calnelor.baselibrary.util.RegexUtils

import com.rennono.user.R
import com.rennono.user.beanV2.storeProduct_comment

import de.hdodenhof.circleimageview.CircleImageView

import me.zhanghai.android.materialratingbar.MaterialRatingBar

/**
 * data is reassignable, and getItemCount and onBindViewHolder read it on each call, so a caller
 * that replaces it must notify the adapter.
 */
class BusinessGoodsReceiveCommentAdapter(
    val context: Context,
    var data: ArrayList<storeProduct_comment.RowsBean>
) : RecyclerView.Adapter<BusinessGoodsReceiveCommentAdapter.ViewHolder>(), View.OnClickListener {

    private val layoutInflater = LayoutInflater.from(context)
    /**
     * Style values for every tag chip are read once at construction, not per bind.
     */
    private val tvBackgroundResource = R.drawable.bn_stroke_bg_dark_0
    private val tvTextColor = ContextCompat.getColor(
        context,
        R.color.main_textcolor_b
    )
    private val tvTextSize = context.resources.getDimension(R.dimen.text_size_e)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = layoutInflater.inflate(
            R.layout.view_business_goods_receive_comment_item,
            parent,
            false
        )

        return ViewHolder(itemView)
    }

    override fun getItemCount() = data.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        data[position].let {
            with(holder) {
                GlideUtil.bindImageFromUrl(CIV, it.headImg)
                nameTV.text = it.userName
                timeTV.text = it.createTime


                MaterialRatingBarUtil.setRating(it.score, MRB)
                // An empty comment shows the no_comment_hint string instead of blank text.
                contentTV.text =
                        if (RegexUtils.isEmpty(it.content)) context.getString(R.string.no_comment_hint)
                        else it.content

                // A null tag marks a nested list not yet set up. The tag is set during adapter
                // creation below, so this block runs once per holder and decorations are not
                // stacked on rebinds.
                rv.run {
                    //configuration RecyclerView.
                    if (tag == null) {
                        // Both decorations draw a transparent ShapeDrawable (colour 0x00000000),
                        // so they only add gaps: 10 dp for the horizontal one and 8 dp for the
                        // vertical one.
                        DividerItemDecoration(
                            context,
                            LinearLayoutManager.HORIZONTAL
                        ).run {
                            setShowHorizontalLast(true)
                            drawable = ShapeDrawable().apply {
                                paint.run {
                                    color = 0x00000000
                                    isAntiAlias = true
                                }
                                intrinsicWidth = DensityUtils.dp2px(context, 10f)
                            }
                            addItemDecoration(this)
                        }

                        DividerItemDecoration(
                            context,
                            LinearLayoutManager.VERTICAL
                        ).run {
                            setShowVerticalFirst(false)
                            drawable = ShapeDrawable().apply {
                                paint.run {
                                    color = 0x00000000
                                    isAntiAlias = true
                                }
                                intrinsicHeight = DensityUtils.dp2px(context, 8f)
                            }
                            addItemDecoration(this)
                        }

                        // Six chips per row, so a comment with eight tags fills one row and two
                        // chips of the next.
                        layoutManager = GridLayoutManager(context, 6)

                        // The new list becomes both the TagAdapter's data and the RecyclerView
                        // tag, which later binds cast back and refill; each chip is 18 dp high.
                        adapter = TagAdapter(
                            context,
                            arrayListOf<TagAdapter.Item>().also { tag = it }
                        ).apply {
                            tvHeight = DensityUtils.dp2px(context, 18f)
                        }
                    }


                    (tag as ArrayList<TagAdapter.Item>).run {
                        // Inside run, it is still the comment row, so it.tags is that row's tags;
                        // inside forEach, it is each tag. A null tags list leaves the grid empty,
                        // clearing chips from the previous row.
                        clear()
                        it.tags?.forEach {
                            add(
                                TagAdapter.Item(
                                    it,
                                    tvBackgroundResource, tvTextColor, tvTextSize

                                )
                            )
                        }
                    }

                    // Runs on every bind, including the first, after the list is refilled.
                    adapter?.notifyDataSetChanged()
                }
            }

        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val CIV = itemView.findViewById<CircleImageView>(R.id.CIV)
        val nameTV = itemView.findViewById<TextView>(R.id.nameTV)
        val MRB = itemView.findViewById<MaterialRatingBar>(R.id.MRB)
        val timeTV = itemView.findViewById<TextView>(R.id.timeTV)
        val rv = itemView.findViewById<RecyclerView>(R.id.rv)
        val contentTV = itemView.findViewById<TextView>(R.id.contentTV)
    }

    override fun onClick(v: View?) {

    }
}

/*
 * Shows the user's own comments as cards: avatar, name, formatted time, star rating, text, product
 * image, name and price, plus a nested grid of tag chips. The adapter is also the click listener
 * for each card's edit button. Binding stores the comment in the button's tag, and onClick reads
 * it back and opens CommentActivity in edit mode through the owning fragment. Each holder's nested
 * RecyclerView is set up once. Its tag keeps the chip list given to a TagAdapter, and every bind
 * refills that list and refreshes it. Chip style values are read from resources once, when the
 * adapter is built.
 */
package com.rennono.user.adapter

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ShapeDrawable
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import cn.calnelor.baselibrary.adapter.TagAdapter
import cn.calnelor.baselibrary.decoration.DividerItemDecoration
import cn.calnelor.baselibrary.util.Common
import cn.calnelor.baselibrary.util.DensityUtils
import cn.calnelor.baselibrary.util.GlideUtil
import cn.calnelor.baselibrary.util.MaterialRatingBarUtil
import cn.calnelor.baselibrary.util.RegexUtils

import com.rennono.user.R
import com.rennono.user.activity.CommentActivity
import com.rennono.user.beanV2.userComment_commentList
import com.rennono.user.fragment.CommentListFragment

import de.hdodenhof.circleimageview.CircleImageView

import me.zhanghai.android.materialratingbar.MaterialRatingBar

/**
 * 自定义 MyCommentAdapter 类，继承自 RecyclerView.Adapter，泛型为 ViewHolder
 * 实现了 View.OnClickListener 接口，处理点击事件
 */
class MyCommentAdapter(
        private val commentListFragment: CommentListFragment, // 评论列表片段
        var data: ArrayList<userComment_commentList>, // 评论数据列表
        private val context: Context = commentListFragment.context!! // 上下文对象
) : RecyclerView.Adapter<MyCommentAdapter.ViewHolder>(), View.OnClickListener {

    private val layoutInflater: LayoutInflater = LayoutInflater.from(context) // 布局填充器

    /**
     * These three values are resolved once and copied into every TagAdapter.Item built during
     * binding, so all chips share one style.
     */
    private val tvBackgroundResource: Int = R.drawable.bn_stroke_bg_dark_0 // 标签背景资源
    private val tvTextColor: Int = ContextCompat.getColor(context, R.color.main_textcolor_b) // 标签文本颜色
    private val tvTextSize: Float = context.resources.getDimension(R.dimen.text_size_f) // 标签文本大小

    /**
     * 处理点击事件
     */
    override fun onClick(p0: View?) {
        // Only the edit button is handled; a null view gives a null id and matches nothing.
        when (p0?.id) {
            R.id.editTV -> { // 编辑评论点击事件
                // The tag is set in onBindViewHolder, so this cast expects the row to have been
                // bound before the click.
                val userCommentList = p0.tag as userComment_commentList // 获取绑定的评论数据
                // Started from the fragment so that the result comes back to the fragment rather
                // than the activity.
                commentListFragment.let {
                    it.startActivityForResult(
                            Intent(context, CommentActivity::class.java).also { intent ->
                                intent.putExtra("isEdit", true) // 设置编辑标志
                                intent.putExtra("userCommentId", userCommentList.userCommentId) // 设置评论 ID
                            },
                            CommentActivity.REQUEST_CODE_EDIT // 请求码
                    )
                }
            }
        }
    }

    /**
     * 创建 ViewHolder 实例
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = layoutInflater.inflate(R.layout.view_my_comment_item, parent, false) // 填充布局
        return ViewHolder(itemView).also {
            // The listener is attached once per holder, not per bind; after recycling it still
            // acts on the right comment because bind rewrites the button's tag.
            it.editTV.setOnClickListener(this) // 设置编辑按钮点击监听器
        }
    }

    /**
     * 获取item类型
     */
    override fun getItemViewType(position: Int): Int {
        // The default result is the same for every row, so all rows share one layout.
        return super.getItemViewType(position)
    }

    /**
     * 获取数据集大小
     */
    override fun getItemCount(): Int {
        return data.size // 返回数据集大小
    }

    /**
     * 绑定数据到 ViewHolder
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val commentData = data[position] // 获取评论数据

        holder.apply {
            goodsParentCL.tag = commentData // 存储评论数据
            editTV.tag = commentData // 存储评论数据
            // Hiding explicitly matters because a recycled holder may still show the button from
            // an earlier row where type was 1.
            editTV.visibility = if (commentData.type == 1) View.VISIBLE else View.GONE // 设置编辑可见性
            GlideUtil.bindImageFromUrl(CIV, commentData.headImg) // 加载头像
            nameTV.text = commentData.name // 设置名称
            timeTV.text = Common.timeFormatB(commentData.createTime) // 设置时间
            MaterialRatingBarUtil.setRating(commentData.star, MRB) // 设置评分
            // Empty content shows a hint string instead of a blank line.
            contentTV.text =
                    if (RegexUtils.isEmpty(commentData.content)) context.getString(R.string.no_comment_hint) else commentData.content // 设置评论内容或提示
            GlideUtil.bindImageFromUrl(goodsImgIV, commentData.categoryImg) // 加载商品图片
            goodsTitleTV.text = commentData.productName // 设置商品名称
            // The price is appended in its own string form, so 12.5 shows as ¥12.5.
            money_text.text = "¥" + commentData.price // 设置商品价格

            // A null tag means this holder's nested list has not been set up yet. Doing the setup
            // only once keeps rebinds from stacking extra decorations, which would widen the gaps
            // each time.
            if (rv.tag == null) {
                // The transparent 10dp-wide drawable only adds empty space between chips.
                rv.addItemDecoration( // 添加水平分隔线
                        DividerItemDecoration(rv.context, 0).also {
                            it.setShowHorizontalLast(true)
                            it.drawable = ShapeDrawable().also {
                                it.paint.apply {
                                    color = Color.TRANSPARENT
                                    isAntiAlias = true

                                }
                                it.intrinsicWidth = DensityUtils.dp2px(rv.context, 10f)
                            }
                        }
                )
                // Same idea here with an 8dp-tall transparent drawable, and no space is added
                // before the first item.
                rv.addItemDecoration( // 添加垂直分隔线
                        DividerItemDecoration(rv.context, 1).also {
                            it.setShowVerticalFirst(false)
                            it.drawable = ShapeDrawable().also {
                                it.paint.apply {
                                    color = Color.TRANSPARENT
                                    isAntiAlias = true
                                }
                                it.intrinsicHeight = DensityUtils.dp2px(rv.context, 8f)
                            }
                        }
                )

                // With no span size lookup each chip takes one span, so 8 tags lay out as a row of
                // 6 and a row of 2.
                rv.layoutManager = GridLayoutManager(rv.context, 6) // 设置 GridLayout 布局

                // The tag serves two purposes: it marks the setup as done, and it holds the list
                // passed to TagAdapter, which later binds refill.
                rv.tag = ArrayList<TagAdapter.Item>()

                rv.adapter = TagAdapter(rv.context, rv.tag as ArrayList<TagAdapter.Item>).also {
                    // Every chip is given a fixed height of 16dp.
                    it.tvHeight = DensityUtils.dp2px(it.context, 16f)
                }
            }

            // This local data shadows the adapter's comment list; inside this block it is the chip
            // list.
            val data = rv.tag as ArrayList<TagAdapter.Item> // 获取标签列表
            // Clearing stops a recycled holder from keeping the previous comment's chips; a null
            // tagList leaves no chips.
            data.clear() // 清空标签列表

            commentData.tagList?.forEach { cTag -> // 遍历评论标签
                data.add(
                        TagAdapter.Item(
                                cTag.name,
                                tvBackgroundResource,
                                tvTextColor,
                                tvTextSize
                        )
                )
            }

            // The whole chip grid is redrawn on each bind.
            rv.adapter?.notifyDataSetChanged() // 通知适配器数据已更改
        }
    }

    /**
     * 带 View 的 ViewHolder
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Fields are looked up once per inflated view and typed non-null, so a layout missing one
         * of these ids fails when the holder is built, not later during binding.
         */
        val CIV: CircleImageView = itemView.findViewById(R.id.CIV) // 头像
        val nameTV: TextView = itemView.findViewById(R.id.nameTV) // 评论者名
        val MRB: MaterialRatingBar = itemView.findViewById(R.id.MRB) // 评分
        val timeTV: TextView = itemView.findViewById(R.id.timeTV) // 时间
        val rv: RecyclerView = itemView.findViewById(R.id.rv) // 标签列表
        val contentTV: TextView = itemView.findViewById(R.id.contentTV) // 评论内容
        val editTV: TextView = itemView.findViewById(R.id.editTV) // 编辑按钮
        val goodsParentCL: ConstraintLayout = itemView.findViewById(R.id.goodsParentCL) // 商品父布局
        val goodsImgIV: ImageView = itemView.findViewById(R.id.goodsImgIV) // 商品图片
        val goodsTitleTV: TextView = itemView.findViewById(R.id.goodsTitleTV) // 商品名称
        val money_text: TextView = itemView.findViewById(R.id.money_text) // 商品价格
    }
}

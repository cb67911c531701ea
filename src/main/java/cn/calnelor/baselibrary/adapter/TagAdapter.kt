/*
 * Shows a list of Items as fixed-height text tags and, when maxChoice is above zero, lets the user
 * toggle them as a multi-select capped at maxChoice. The sizing and padding fields are applied
 * when a holder is created, while text, colours and click handling come from each Item at bind
 * time. With a maxChoice of zero or less, each tag keeps its Item's own listener and style.
 * Otherwise the adapter itself is the listener: it flips Item.isSelect and redraws the whole list,
 * so selected tags use the choice background and colour.
 */
package cn.calnelor.baselibrary.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.graphics.drawable.shapes.Shape
import android.support.v7.widget.RecyclerView
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import cn.calnelor.baselibrary.util.DensityUtils

import java.util.ArrayList

class TagAdapter(val context: Context, val data: ArrayList<TagAdapter.Item>, private val maxChoice: Int = 0)
    : RecyclerView.Adapter<TagAdapter.ViewHolder>(), View.OnClickListener {

    /** For a list built as a MutableList<Any> that only ever holds Items. */
    @Suppress("UNCHECKED_CAST")
    constructor(context: Context, data: MutableList<Any>) : this(context, data as ArrayList<Item>)

    companion object {
        private const val TV_ID = 0
        private val TAG = TagAdapter::class.java.simpleName

        fun init(context: Context, data: ArrayList<Item>): TagAdapter = TagAdapter(context, data)
    }

    /**
     * These sizes and paddings are read only in onCreateViewHolder, so they must be set before the
     * list first lays out; holders that already exist keep the old values.
     */
    var tvHeight: Int = DensityUtils.dp2px(context, 27f)
    var tvMinWidth: Int = DensityUtils.dp2px(context, 78f)

    var tvPaddingLeft: Int = 0
    var tvPaddingTop: Int = 0
    var tvPaddingRight: Int = 0
    var tvPaddingBottom: Int = 0

    var choiceTvBackgroundResource: Int = 0
    var choiceTvTextColor: Int = 0

    /**
     * The JVM name is changed because the property's generated setter already has the signature
     * setChoiceTvBackgroundResource(int).
     */
    @JvmName("changeChoiceTvBackgroundResource")
    fun setChoiceTvBackgroundResource(resource: Int) { choiceTvBackgroundResource = resource }

    @JvmName("changeChoiceTvTextColor")
    fun setChoiceTvTextColor(color: Int) { choiceTvTextColor = color }


    override fun onClick(view: View?) {
        // Views get TV_ID only in the selection mode, which is also the only mode where this
        // adapter is set as the listener.
        if (view?.id == TV_ID) {
            val tag = view.tag
            tag as Item
            if (maxChoice > 0) {
                tag.isSelect = !tag.isSelect
                var count = 0;
                for (item in data) {
                    if (item.isSelect) count++
                }
                // The tag is toggled first and the count taken afterwards, so a deselect always
                // stands while a select past the cap is undone. For example, with maxChoice 2 and
                // two tags already selected, tapping a third makes the count 3, so that tag is set
                // back to false.
                if (count > maxChoice) tag.isSelect = false
                notifyDataSetChanged()
            }

        }
    }

    override fun onCreateViewHolder(p0: ViewGroup, p1: Int): ViewHolder {
        val holder = ViewHolder(TextView(context))
        val tv = holder.tv
        tv.isClickable = true

        //set gravity --> center
        tv.gravity = Gravity.CENTER

        tv.height = tvHeight
        tv.minWidth = tvMinWidth

        tv.setPadding(tvPaddingLeft,tvPaddingTop,tvPaddingRight,tvPaddingBottom)

        return holder
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: TagAdapter.ViewHolder, position: Int) {

        val item = data[position]
        holder.tv.tag = item
        holder.tv.text = item.text

        // Each branch sets the listener and colours again because holders are recycled and would
        // otherwise keep the previous item's state.
        if (maxChoice <= 0) {  //use the item's own click listener
            holder.tv.setOnClickListener(item.onClickListener)
            holder.tv.setBackgroundResource(item.tvBackgroundResource)
            holder.tv.setTextColor(item.tvTextColor)
            holder.tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, item.tvTextSize)
        } else {
            holder.tv.setOnClickListener(this)
            holder.tv.id = TV_ID

            if (item.isSelect) {
                holder.tv.setBackgroundResource(choiceTvBackgroundResource)
                holder.tv.setTextColor(choiceTvTextColor)
            } else {
                holder.tv.setBackgroundResource(item.tvBackgroundResource)
                holder.tv.setTextColor(item.tvTextColor)
                holder.tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, item.tvTextSize)
            }

        }
    }

    fun z() {
        val radius = DensityUtils.dp2px(context, 1.8f).toFloat()
        // RoundRectShape takes eight values, an x and a y radius for each corner, so all four
        // corners are rounded by 1.8dp.
        val outerRadii = floatArrayOf(radius, radius, radius, radius,
                radius, radius, radius, radius)
        val roundRect: Shape = RoundRectShape(outerRadii, null, null)
        val drawable = ShapeDrawable(roundRect)

        val paint = drawable.paint

        paint.color = Color.BLACK

        paint.isAntiAlias = true

        paint.style = Paint.Style.STROKE

        paint.strokeWidth = DensityUtils.dp2px(context, 1f).toFloat()

        drawable.intrinsicHeight = 100
    }

    class Item(var text: String?,
               var onClickListener: View.OnClickListener? = null,
               var tvBackgroundResource: Int = 0,
               var tvTextColor: Int = 0,
               var tvTextSize: Float = 0f,
               var isSelect: Boolean = false,
               var tag: Any? = null) {

        /**
         * This form takes the style values before the listener and always starts unselected.
         */
        constructor(text: String?,
                    tvBackgroundResource: Int = 0,
                    tvTextColor: Int = 0,
                    tvTextSize: Float = 0f,
                    onClickListener: View.OnClickListener? = null,
                    tag: Any? = null) : this(text, onClickListener, tvBackgroundResource, tvTextColor, tvTextSize, false, tag)

        /** The same with the names some callers give: name, resources_bg, text_color_bn, pxSize. */
        constructor(name: String?, onClickListener: View.OnClickListener?, resources_bg: Int, text_color_bn: Int, pxSize: Float, tag: Any?)
                : this(name, onClickListener, resources_bg, text_color_bn, pxSize, false, tag)


    }


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tv: TextView = itemView as TextView
    }

}

/*
 * Shows the strings from a SimpleAdapterDelegate as a list of plain centred TextViews, one per
 * row, and passes taps back to the delegate. The delegate supplies the count and each item.
 * Binding stores the position and item in the view's tag. A single shared click listener, made
 * once at construction when the delegate is clickable, reads that tag to report which row was
 * tapped.
 */
package cn.calnelor.baselibrary.adapter

import android.content.Context
import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import cn.calnelor.baselibrary.deleagte.adapter.SimpleAdapterDelegate
import cn.calnelor.baselibrary.util.DensityUtils

/**
 * 简化适配器
 * 只有一个textView
 */

class SimpleAdapter<T>(val context: Context, val simpleAdapterDelegate: SimpleAdapterDelegate<String>)
    : RecyclerView.Adapter<SimpleAdapter.ViewHolder>() {

    private var onClickListener: View.OnClickListener? = null

    companion object {
        private val TAG = "SimpleAdapter"
    }


    /**
     * The clickable flag is read only once, here, so changing it on the delegate later has no
     * effect on this adapter.
     */
    init {
        if (simpleAdapterDelegate.isClickable) {
            onClickListener = View.OnClickListener {
                val tag = it.tag
                tag as SimpleAdapter.Tag
                simpleAdapterDelegate.onClick(tag.index, it, tag.t)
            }
        }
    }


    override fun onCreateViewHolder(p0: ViewGroup, p1: Int): ViewHolder {
        val textView = TextView(context)
        textView.id = 0;
        // Each row fills the parent's width and is 38dp tall, converted to pixels.
        textView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(textView.context, 38f))
        textView.gravity = Gravity.CENTER
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        textView.setTextColor(Color.BLACK)
        return ViewHolder(textView)
    }

    override fun getItemCount(): Int {
        return simpleAdapterDelegate.getItemCount()
    }

    override fun onBindViewHolder(p0: ViewHolder, position: Int) {
        val textView: TextView = p0.tv
        val item = simpleAdapterDelegate.getItem(position)
        textView.setText(item)
        // The tag is rewritten on every bind because holders are recycled, so the shared listener
        // gets the position and item the view currently shows.
        textView.tag = Tag(position, item)
        if (onClickListener == null) {
            textView.isClickable = false
            textView.setOnClickListener(null)
        } else {
            textView.isClickable = true
            textView.setOnClickListener(onClickListener)
        }
    }


    class Tag(val index: Int, val t: String)


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tv: TextView

        init {
            tv = itemView as TextView
        }
    }

}

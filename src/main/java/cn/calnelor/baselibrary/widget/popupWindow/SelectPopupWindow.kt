/*
 * Shows an array of strings as a popup list, with an optional cancel row inflated from a ViewStub.
 * The four-argument constructor builds the list, its adapter and its divider. It then hands row
 * taps to RecyclerViewUtil. setData later replaces the adapter's contents.
 */
package cn.calnelor.baselibrary.widget.popupWindow

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import android.view.ViewStub

import cn.calnelor.baselibrary.R
import cn.calnelor.baselibrary.adapter.SelectPopupWindowAdapter
import cn.calnelor.baselibrary.util.RecyclerViewUtil

/**
 * 纯文字
 * 可以有取消
 */
class SelectPopupWindow : BasePopupWindow {
    private var rv: RecyclerView? = null
    private var vs: ViewStub? = null

    /**
     * Used alone, this constructor leaves rv and vs null and adapter uninitialized.
     */
    constructor(context: Context?, layoutId: Int) : super(context, true, true, layoutId, ConstraintLayout.LayoutParams.MATCH_PARENT)

    private var showCancel = false
    private var data: Array<String>? = null
    /**
     * A null array is ignored and the previous data is kept. adapter is set only by the
     * four-argument constructor, so calling this on a window built otherwise throws
     * UninitializedPropertyAccessException.
     */
    fun setData(data: Array<String>?) {
        if (data != null) {
            this.data = data
            adapter.setData(data)
        }
    }


    private lateinit var adapter: SelectPopupWindowAdapter

    fun getData() = data

    constructor(
            context: Context?,
            data: Array<String>?,
            listener: RecyclerViewUtil.OnItemClickListener,
            showCancel: Boolean
    ) : this(context, R.layout.view_select_popup_window) {
        rv = view.findViewById(R.id.rv)
        vs = view.findViewById(R.id.vs)
        this.showCancel = showCancel
        this.data = data
        if (showCancel) {
            // The cancel label and the dismiss handler go on the tv inside the stub's inflated
            // layout.
            vs?.inflate()?.findViewById<TextView>(R.id.tv)?.apply {
                text = context?.getString(R.string.cancel)
                setOnClickListener { dismiss() }
            }

        }
        val manager = LinearLayoutManager(context)


        adapter = SelectPopupWindowAdapter(context, this.data)
        rv?.layoutManager = manager
        rv?.adapter = adapter
        rv?.apply {
            val decoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
            // The !! on context throws when the window was built with a null context.
            val drawable = ContextCompat.getDrawable(context!!, R.drawable.divider_select_popup_window)!!
            decoration.setDrawable(drawable)
            addItemDecoration(decoration)
        }

        // The click helper is attached after the adapter is set on rv.
        RecyclerViewUtil(context, rv).setOnItemClickListener(listener)

    }
}

/*
 * Base RecyclerView adapter for the bean lists: it keeps the Context and a LayoutInflater made
 * from it, and leaves view holder creation and item count to subclasses. On every bind it makes
 * itself the click listener of the row's parentCL view, so subclasses handle row taps in an
 * onClick override.
 */
package com.rennono.user.adapter.myBean

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.rennono.user.adapter.myBean.adapterHelper.BaseHelper

open class BeanItemParentAdapter : RecyclerView.Adapter<BaseHelper.ViewHolder>, View.OnClickListener{
    val context: Context
    val layoutInflater: LayoutInflater

    constructor(context: Context) : super() {
        this.context = context
        layoutInflater = LayoutInflater.from(this.context)!!
    }

    // Subclasses supply the view holders and the item count
    override fun onCreateViewHolder(p0: ViewGroup, p1: Int): BaseHelper.ViewHolder {
        throw Exception("nonsupport")
    }

    override fun getItemCount(): Int {
        throw Exception("nonsupport")
    }

    override fun onBindViewHolder(p0: BaseHelper.ViewHolder, p1: Int) {
        // Subclasses call this first, so their onClick receives parentCL taps.
        p0.parentCL?.setOnClickListener(this)
    }

    override fun onClick(p0: View?) {
    }

    companion object {
        const val TAG = "BeanItemParentAdapter"
    }
}

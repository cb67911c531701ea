/*
 * Bare RecyclerView holder that only wraps an item view, adding no bindings.
 */
package cn.calnelor.baselibrary

import android.support.v7.widget.RecyclerView
import android.view.View

class SimpleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

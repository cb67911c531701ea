package cn.calnelor.baselibrary.deleagte.adapter

import android.view.View

/**
 * Supplies items by index and count, with an overridable click hook and a clickable flag.
 */
abstract class SimpleAdapterDelegate<T> {
    open fun onClick(index: Int, v: View, t: T) {
    }

    var isClickable = true
    abstract fun getItem(index: Int): T

    abstract fun getItemCount(): Int
}

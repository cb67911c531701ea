package cn.calnelor.baselibrary.util

import android.content.Context
import android.net.ConnectivityManager

object Util {

    /** True when a network is connected; false without a context. */
    fun isNetworkActive(context: Context?): Boolean {
        // The nullable cast gives null for a null context instead of throwing, so the result is
        // false.
        val manager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        return manager?.activeNetworkInfo?.isConnected == true
    }
}

/*
 * Receives the push service's result callbacks and only writes a debug log line for success or
 * failure, ignoring the arguments.
 */
package cn.calnelor.baselibrary.manager

import cn.calnelor.baselibrary.LLog

import com.alibaba.sdk.android.push.CommonCallback

class UserManagerLoginCallback : CommonCallback {
    override fun onSuccess(p0: String?) {
        LLog.d("UserManager", "onSuccess(p0: String?)")
    }

    override fun onFailed(p0: String?, p1: String?) {
        LLog.d("UserManager", "onFailed(p0: String?, p1: String?)")
    }
}

/*
 * Routes the result of an Android permission request to the pending listener whose requestCode
 * matches. It calls that listener's success or refuse and then removes it from the list. The list
 * is the same ArrayList the caller passed to with, so the caller sees the removal. Only the first
 * matching listener is handled.
 */
package cn.calnelor.baselibrary.permission

import android.content.pm.PackageManager
import java.util.ArrayList

/**
 * 帮助Activity（Fragment）中onRequestPermissionsResult处理权限请求结果
 */
class OnRequestPermissionsResultHelper private constructor() {
    lateinit var permissionList: ArrayList<RequestPermissonListener>

    /**
     * 处理权限请求结果
     */
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        for (target in permissionList) {
            if (requestCode == target.requestCode) {
                // Success needs a non-empty permissions array with every entry granted,
                // and grantResults shorter than permissions throws.
                if (permissions.isNotEmpty() && permissions.indices.all { grantResults[it] == PackageManager.PERMISSION_GRANTED })
                    target.success()
                else
                    target.refuse()
                //移除
                permissionList.remove(target)
                // Returning right after the removal stops the for loop from stepping over the list
                // it just changed, which would throw ConcurrentModificationException.
                return
            }
        }
    }


    companion object {
        /**
         * 创建帮助类对象
         */
        fun with(permissionList: ArrayList<RequestPermissonListener>?): OnRequestPermissionsResultHelper? {
            // A null list gives a null helper, so callers must use a safe call on the result.
            if (permissionList == null) return null
            return OnRequestPermissionsResultHelper().apply {
                this@apply.permissionList = permissionList
            }
        }
    }
}

/*
 * Describes one pending permission request: its activity, requestCode, permission group and
 * reason. Implementers must supply success(), and refuse() by default shows a short toast.
 */
package cn.calnelor.baselibrary.permission

import android.app.Activity
import android.widget.Toast
import cn.calnelor.baselibrary.R

/**
 * 权限申请的详情
 */
interface RequestPermissonListener {

    val activity: Activity?
    /**
     * 请求权限的requestCode
     */
    val requestCode: Int

    /**
     * 权限
     */
    val permission: PermissionV2

    /**
     * 申请理由
     */
    val whyRequestPermission: String

    /**
     * 获取权限后执行
     */
    fun success()

    /**
     * 默认提示，可以重写
     */
    fun refuse() {
        // When activity is null, refuse does nothing and no toast appears.
        activity?.let {
            val noPermissionHint = String.format(it.resources.getString(R.string.no_permission), permission.description, whyRequestPermission)
            Toast.makeText(it, noPermissionHint, Toast.LENGTH_SHORT).show()
        }
    }
}

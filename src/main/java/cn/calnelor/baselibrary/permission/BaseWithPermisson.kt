/*
 * Declares an abstract holder that pairs a value of type T with the permission requests it needs,
 * plus a hook that checks permissions before running an action.
 */
package cn.calnelor.baselibrary.permission

import java.util.ArrayList

/**
 * 带权限检查的T
 */
abstract class BaseWithPermisson<T> {

    abstract var t: T
    /**
     * 功能需要的权限合集
     **/
    abstract var permissionList: ArrayList<RequestPermissonListener>

    /**
     * 检查权限并执行
     *
     * @param requestPermissonListener 方法及要检查的权限
     */
    abstract fun doWithPermission(requestPermissonListener: RequestPermissonListener)
}

/*
 * Generic callback reporting either an error message or a typed success result.
 */
package cn.calnelor.baselibrary.okhttp.callBack

abstract class ResultCallBack<T>() {

    open var toastNetworkError: Boolean = false

    abstract fun error(msg: String)

    abstract fun success(t: T)
}

/*
 * Login callbacks: implementors must handle success, while logoff defaults to doing nothing.
 */
package cn.calnelor.baselibrary.manager

interface LoginListener {


    /**
     * 成功
     */
    fun loginSuccess()

    /**
     * 注销登录
     */
    fun logoff() {}
}

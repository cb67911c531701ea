/*
 * Receives upload results; both success overloads default to no-ops, and only error is required.
 */
package cn.calnelor.baselibrary.okhttp.upload

import cn.calnelor.baselibrary.bean.UploadFile

interface UploadListener {
    open fun success(string: String) {

    }

    open fun success(data: UploadFile?) {

    }

    fun error(string: String)

}

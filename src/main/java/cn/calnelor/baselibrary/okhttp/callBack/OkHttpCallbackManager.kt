package cn.calnelor.baselibrary.okhttp.callBack

import cn.calnelor.baselibrary.okhttp.OkHttpUtil

/**
 * okHttp 回调处理 接口
 */
interface OkHttpCallbackManager {
    /**
     * 取消 OkTag 为 any 的请求
     * @param any
     */
    fun cancel(any: Any){
        // Passes any straight on as the tag whose requests OkHttpUtil.cancle cancels.
        OkHttpUtil.cancle(any)
    }
}

package cn.calnelor.baselibrary.beanV2

import cn.calnelor.baselibrary.okhttp.OkHttpUtil

/**
 * Payload of a consumption QR code: the code and the score type it belongs to, as JSON.
 */
class ScanQRCode(val code: String?, val type: String?) {
    companion object {
        @JvmStatic
        fun create(scoreType: String?, code: String?): String = OkHttpUtil.gson.toJson(ScanQRCode(code, scoreType))
    }
}

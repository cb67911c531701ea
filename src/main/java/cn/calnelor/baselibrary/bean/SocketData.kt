package cn.calnelor.baselibrary.bean

import cn.calnelor.baselibrary.enumzr.DataType
import okhttp3.Request
import okhttp3.Response

/**
 * One captured network exchange step for the network-data float window: the request as sent
 * (REQUEST) or the response with its body (RESPONSE). [flag] pairs a response with its request;
 * a REQUEST record gets its response filled in when it arrives (DataActivity waits for it).
 */
class SocketData(
        val request: Request,
        val dataType: DataType,
        val flag: Int,
        val requestData: String?,
        var response: Response? = null,
        var responseData: String? = null
)

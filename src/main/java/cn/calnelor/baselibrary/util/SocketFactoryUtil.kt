/*
 * assist adds an interceptor that works only while the preference is on. It logs each call to
 * DataHelper as a REQUEST entry before sending and a RESPONSE entry after, both tagged with one
 * number from a process-wide counter, and then notifies the ResponseListener.DATA listeners.
 */
package cn.calnelor.baselibrary.util

import cn.calnelor.baselibrary.BaseApplication
import cn.calnelor.baselibrary.bean.SocketData
import cn.calnelor.baselibrary.enumzr.DataType
import cn.calnelor.baselibrary.helper.DataHelper
import cn.calnelor.baselibrary.interfacezr.ResponseListener
import okhttp3.OkHttpClient
import okio.Buffer
import java.util.concurrent.atomic.AtomicInteger

/**
 * Lets a client report its traffic to the network-data float window (DataHelper) while the
 * "is_show_network_data_suspension_window" setting is on.
 */
object SocketFactoryUtil {

    private val FLAG = AtomicInteger()

    @JvmStatic
    fun assist(builder: OkHttpClient.Builder) {
        builder.addInterceptor { chain ->
            val request = chain.request()
            if (!BaseApplication.getPreferences().getBoolean("is_show_network_data_suspension_window", false)) {
                return@addInterceptor chain.proceed(request)
            }
            val flag = FLAG.incrementAndGet()
            // This is null when the request has no body, and the entry text below then shows the
            // word null.
            val requestData = request.body()?.let { body -> Buffer().also { body.writeTo(it) }.readUtf8() }
            val sent = SocketData(request, DataType.REQUEST, flag, "${request.url()}\n$requestData")
            DataHelper.add(sent)
            val response = chain.proceed(request)
            // peekBody copies the body, so the caller can still read the response returned below.
            val responseData = response.peekBody(Long.MAX_VALUE).string()
            sent.response = response
            sent.responseData = responseData
            DataHelper.add(SocketData(request, DataType.RESPONSE, flag, requestData, response, responseData))
            // Looping over a copy lets a listener add or remove listeners during onResponse.
            ArrayList(ResponseListener.DATA).forEach { it.onResponse(request) }
            response
        }
    }
}

/*
 * A counting wrapper like the okhttp.progress one, but it accepts a null body. In that case the
 * type is null, the length is 0 and nothing is written, so the listener is never called. Each
 * chunk is reported as a new ProgressInfo of total, length and done flag.
 */
package cn.calnelor.baselibrary.retrofit.okHttp

import cn.calnelor.baselibrary.bean.ProgressInfo
import okhttp3.MediaType
import okhttp3.RequestBody
import okio.Buffer
import okio.BufferedSink
import okio.ForwardingSink
import okio.Okio

/**
 * Wraps a request body and hands a [ProgressInfo] to [listener] for every chunk written.
 */
class ProgressRequestBody(private val requestBody: RequestBody?, private val listener: ProgressListener) : RequestBody() {

    override fun contentType(): MediaType? = requestBody?.contentType()

    override fun contentLength(): Long = requestBody?.contentLength() ?: 0L

    override fun writeTo(sink: BufferedSink) {
        val contentLength = contentLength()
        val bufferedSink = Okio.buffer(object : ForwardingSink(sink) {
            var bytesWritten = 0L

            override fun write(source: Buffer, byteCount: Long) {
                super.write(source, byteCount)
                bytesWritten += byteCount
                listener.update(ProgressInfo(bytesWritten, contentLength, bytesWritten == contentLength))
            }
        })
        requestBody?.writeTo(bufferedSink)
        // Pushes the buffered tail through the counter so the last update is sent.
        bufferedSink.flush()
    }
}

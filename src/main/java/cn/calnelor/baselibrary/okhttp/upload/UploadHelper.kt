/*
 * Uploads a list of image files as one multipart POST and shows the progress in a modal dialog.
 * init must run before any upload, because the URL is read from the delegate on every call. uplod
 * then builds the body, shows the dialog and enqueues the call on OkHttpUtil's client. Progress
 * and network callbacks arrive on other threads, so each result is posted as a Message to handler.
 * The handler updates the ProgressBar, or calls the UploadListener and dismisses the dialog.
 * Cancelled calls clear pending messages instead of reporting.
 */
package cn.calnelor.baselibrary.okhttp.upload

import android.app.AlertDialog
import android.content.Context
import android.os.Handler
import android.os.Message
import android.widget.ProgressBar
import cn.calnelor.baselibrary.LLog
import cn.calnelor.baselibrary.R
import cn.calnelor.baselibrary.bean.UploadFile
import cn.calnelor.baselibrary.manager.UserManager2
import cn.calnelor.baselibrary.okhttp.OkHttpUtil
import cn.calnelor.baselibrary.okhttp.progress.ProgressListener
import cn.calnelor.baselibrary.okhttp.progress.ProgressRequestBody
import cn.calnelor.baselibrary.util.RegexUtils
import com.google.gson.JsonParseException
import java.io.File
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

class UploadHelper(val context: Context, val files: List<File>, val type: Type, val uploadListener: UploadListener) {
    companion object {
        private val TAG = UploadHelper::class.java.simpleName
        private const val OK_TAG = "uploadFiles"
        /**
         * Reading IMG_URL before init throws UninitializedPropertyAccessException.
         */
        private lateinit var imgUrlPrefixDelegate: ImgUrlPrefixDelegate
        val IMG_URL: String get() = imgUrlPrefixDelegate.getImgUrlPrefix()
        /**
         * Computed on each access, so a prefix P yields P + "/services/images/upload".
         */
        private val URL: String get() = IMG_URL + URL_PATH

        fun init(imgUrlPrefixDelegate: ImgUrlPrefixDelegate) {
            this.imgUrlPrefixDelegate = imgUrlPrefixDelegate
        }

        private const val PIC_KEY = "imgFile"
        private const val URL_PATH = "/services/images/upload"

        private const val MAX_PROGRESS = 100

        /**
         * Message.what codes that handler switches on; any other value, including the default 0,
         * is ignored.
         */
        private const val progressChange = 1000
        private const val success = 1001
        private const val error = 1002
    }


    /**
     * Built during construction; initDialog also assigns progressBar, so the lateinit is set
     * before any message can arrive.
     */
    private val alertDialog: AlertDialog = initDialog(context)
    private lateinit var progressBar: ProgressBar


    private fun initDialog(context: Context): AlertDialog {
        val alertDialog = AlertDialog.Builder(context)
                .setCancelable(false)
                .setTitle(context.resources.getString(R.string.uploading))
                .setNegativeButton(context.resources.getString(R.string.cancel), { di, i ->
                    OkHttpUtil.cancle(OkHttpUtil.okHttpClient, context)
                    di.dismiss()
                }).create()
        // The layout must contain a ProgressBar with id p.
        val inflate = alertDialog.layoutInflater.inflate(R.layout.view_upload_progress, null)
        alertDialog.setView(inflate)
        progressBar = inflate.findViewById(R.id.p)
        // With a max of 100, the percentage values posted by uplod map directly onto the bar.
        progressBar.max = MAX_PROGRESS
        return alertDialog
    }


    /**
     * 上传类型
     */
    enum class Type(val type: String) {
        /**
         * The string value is sent as the "type" form field.
         */
        Code1("1"), Code5("5"), Code7("7"), Code8("8")
    }


    var handler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            val what: Int? = msg?.what
            when (what) {
                progressChange -> {
                    // obj is the integer percentage computed in the progress listener.
                    progressBar.progress = msg!!.obj as Int
                    LLog.d(TAG, progressBar.progress.toString())
                }
                success -> {
                    // Both listener overloads fire: first the joined path string, then the parsed
                    // UploadFile.
                    val tag = msg!!.obj as Tag
                    uploadListener.success(tag.s)
                    LLog.d(TAG, tag.s)
                    uploadListener.success(tag.data)
                    alertDialog.dismiss()
                }
                error -> {
                    uploadListener.error(msg!!.obj as String)
                    LLog.d(TAG, msg.obj as String)
                    alertDialog.dismiss()
                }

            }
        }
    }

    /**
     * Upload
     */
    fun uplod() {

        val multipartBodyBulder = MultipartBody.Builder()
        multipartBodyBulder.setType(MultipartBody.FORM)
        // Missing files are skipped, and every remaining file is sent as image/jpeg; if none
        // exist, only the type field is posted.
        for ((_, item) in files.withIndex()) {
            if (!item.exists()) continue
            multipartBodyBulder.addFormDataPart("imgFile", item.name, RequestBody.create(MediaType.parse("image/jpeg"), item))
        }
        multipartBodyBulder.addFormDataPart("type", type.type)
        alertDialog.show()
        val request = Request.Builder().url(URL)
                .tag(context)
                .addHeader("token", UserManager2.getInstance().currentUserToken)
                .post(ProgressRequestBody(multipartBodyBulder.build(), object : ProgressListener {
                    override fun update(bytesWritten: Long, contentLength: Long, done: Boolean) {

                        val msg = Message.obtain()

                        // On the final update no what is set, so the message keeps 0 and the
                        // handler ignores it.
                        if (!done) {

                            msg.what = progressChange
                            // For example, 512 of 2048 bytes gives 0.25 × 100 = 25.
                            msg.obj = (bytesWritten / contentLength.toDouble() * 100.0).toInt()
                        }
                        handler.sendMessage(msg)
                        LLog.d(TAG, "$bytesWritten  $contentLength $done")

                    }
                })).build()

        OkHttpUtil.okHttpClient?.let {
            it.newCall(request)?.let {
                it.enqueue(object : Callback {
                    override fun onFailure(call: Call?, e: IOException) {
                        // A cancelled call drops any queued progress messages and reports nothing
                        // to the listener.
                        if ((call != null) && call.isCanceled) {
                            //自己取消的
                            handler!!.removeCallbacksAndMessages(null)
                            return
                        }
                        val msg = Message.obtain()
                        msg.what = error
                        msg.obj = "网络出错，请稍候再试"
                        handler.sendMessage(msg)
                    }

                    @Throws(IOException::class)
                    override fun onResponse(call: Call?, response: Response?) {
                        if ((call != null) && call.isCanceled) {
                            //自己取消的
                            handler.removeCallbacksAndMessages(null)
                            return
                        }
                        // Defaults to the data error, and is overwritten only when at least one
                        // path is parsed.
                        val msg = Message.obtain()
                        msg.what = error
                        msg.obj = "数据异常，请稍候再试"
                        if (response != null) {
                            response.body()?.let {
                                it.string()?.let {
                                    LLog.d(TAG, it)

                                    val tag = Tag()
                                    var paths: String? = ""
                                    if (RegexUtils.isEmpty(it).not()) {
                                        val uploadFileResult: UploadFile? = try {
                                            OkHttpUtil.gson.fromJson<UploadFile>(it, UploadFile::class.java)
                                        } catch (e: JsonParseException) {
                                            null
                                        }

                                        // Each non-empty path is prepended with a trailing ";", so
                                        // data ["a","b"] gives "a;" and then "b;a;".
                                        uploadFileResult?.data?.filter { RegexUtils.isEmpty(it).not() }?.forEachIndexed { _, s -> paths = s + ";" + paths }
                                        tag.data = uploadFileResult
                                    }
                                    tag.s = paths!!


                                    // One non-empty path plus ";" is at least two characters; an
                                    // empty body or no paths leaves the error message.
                                    if (paths!!.length >= 2) { // at least one uploaded path
                                        msg.what = success
                                        msg.obj = tag
                                    }
                                }
                            }

                        }


                        // Exactly one message is sent for each response that was not cancelled.
                        handler.sendMessage(msg)
                    }
                })
            }
        }
    }

    /**
     * Carries the parsed result from the network thread to the handler.
     */
    class Tag {
        /**
         * 拼接好的地址
         */
        var s: String = ""

        var data: UploadFile? = null

    }


    /**
     * 必须使用该方法注入 获取图片的前缀
     */
    interface ImgUrlPrefixDelegate {
        fun getImgUrlPrefix(): String
    }
}

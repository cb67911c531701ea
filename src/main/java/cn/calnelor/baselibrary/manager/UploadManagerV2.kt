/*
 * Uploads files as one multipart form request behind a modal progress dialog and hands the
 * server's string list, or a failure, to the caller's listener. The body is wrapped so upload
 * progress flows through UploadProgressListener into UploadProgressObserver, while
 * UploadResultObserver takes the reply and tells that same observer to complete or fail. These
 * pieces and the dialog's dismiss listener share Ref holders, which upload fills before
 * subscribing.
 */
package cn.calnelor.baselibrary.manager

import android.app.AlertDialog
import android.content.Context
import android.widget.FrameLayout

import cn.calnelor.baselibrary.BaseConst
import cn.calnelor.baselibrary.R
import cn.calnelor.baselibrary.bean.ProgressInfo
import cn.calnelor.baselibrary.retrofit.okHttp.ProgressRequestBody
import cn.calnelor.baselibrary.retrofit.service.CommonService
import cn.calnelor.baselibrary.util.DensityUtils
import cn.calnelor.baselibrary.widget.ProgressView

import com.orhanobut.logger.Logger

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.net.URLEncoder

import kotlin.jvm.internal.Ref

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody

class UploadManagerV2 private constructor() {
    interface UploadListener {
        fun onSuccess(data: ArrayList<String>?)
        fun onError()
    }


    /**
     * Sends an empty string as the type form field.
     */
    fun upload(context: Context,  files: ArrayList<File>, uploadListener: UploadListener) {
        upload(context, "", files, uploadListener)
    }

    @Deprecated("the required parameters change")
    fun upload(context: Context, type: String, files: List<File>, uploadListener: UploadListener) {
        // With no files nothing happens: no dialog is shown and the listener is never called.
        if (files.isEmpty()) {
            return
        }
        files.forEach {
            Logger.t(TAG).d(it.absolutePath)
        }

        // Shared holders so the dismiss listener and callbacks see the values assigned later
        val upLoadProgressObserver = Ref.ObjectRef<DisposableObserver<ProgressInfo>?>()
        val uploadApi = Ref.ObjectRef<Disposable?>()
        val builder = MultipartBody.Builder()
        //表单类型
        builder.setType(MultipartBody.FORM)
        // Every file goes under the same field name "file", with a URL-encoded file name and an
        // image/jpeg media type regardless of its real content.
        files.forEachIndexed { _, file ->
            //提交文件
            builder.addFormDataPart("file", URLEncoder.encode(file.name, "UTF-8"), RequestBody.create(MediaType.parse("image/jpeg"), file))
        }
        builder.addFormDataPart("type", type)

        val progressView = ProgressView(context)
        // The dialog cannot be closed by back press or outside touch; the Cancel button has no
        // handler, but tapping it still dismisses the dialog, which lets UploadDismissListener
        // dispose the request and observer.
        val alertDialog = AlertDialog.Builder(context).setTitle(R.string.uploading)
                .setView(FrameLayout(context).apply {
                    addView(progressView)
                    setPadding(DensityUtils.dp2px(context, 26f),
                            DensityUtils.dp2px(context, 12f),
                            DensityUtils.dp2px(context, 26f),
                            0)
                })
                .setCancelable(false)
                .setOnDismissListener(UploadDismissListener(requestDisposable = uploadApi, disposableObserver = upLoadProgressObserver))
                .setPositiveButton(R.string.cancel, null)
                .create()
        // Set before the request starts so progress updates and the result observer can reach it.
        upLoadProgressObserver.element = UploadProgressObserver(alertDialog, uploadListener, progressView)
        alertDialog.show()


        val listener = UploadProgressListener(progressView, upLoadProgressObserver)
        val api = BaseConst.RETROFIT.create(CommonService::class.java)
                .upload(ProgressRequestBody(builder.build(), listener = listener))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        val uploadResultObserver = UploadResultObserver(progressView, upLoadProgressObserver)
        // Stored before subscribing so the dismiss listener can cancel the network call once it is
        // running.
        uploadApi.element = uploadResultObserver
        api.subscribe(uploadResultObserver)
    }

    private fun simpleUpload(request: Request, context: Context) {
    }

    companion object {
        private val TAG = "UploadManagerV2"
        @Volatile
        private var instance: UploadManagerV2? = null

        fun getInstance(): UploadManagerV2 {
            if (instance == null) {
                synchronized(this) {
                    if (instance == null) {
                        instance = UploadManagerV2()
                    }
                }
            }
            return instance!!
        }
    }
}

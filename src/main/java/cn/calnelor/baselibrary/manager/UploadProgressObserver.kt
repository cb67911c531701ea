/*
 * Drives the dialog and caller callbacks: progress values redraw the view, and completion or error
 * dismisses the dialog before the listener is told. On success the list is read from the progress
 * view's tag, which UploadResultObserver sets just before calling onComplete.
 */
package cn.calnelor.baselibrary.manager

import android.app.AlertDialog

import cn.calnelor.baselibrary.bean.ProgressInfo
import cn.calnelor.baselibrary.widget.ProgressView

import com.orhanobut.logger.Logger

import io.reactivex.observers.DisposableObserver

class UploadProgressObserver(
        private val alertDialog: AlertDialog,
        private val uploadListener: UploadManagerV2.UploadListener,
        private val progressView: ProgressView) : DisposableObserver<ProgressInfo>() {
    override fun onNext(progressInfo: ProgressInfo) {
        progressView.updateProgress(progressInfo)
    }

    override fun onError(e: Throwable) {
        Logger.t("UploadManagerV2").d(e)
        alertDialog.dismiss()
        uploadListener.onError()
    }

    override fun onComplete() {
        alertDialog.dismiss()
        uploadListener.onSuccess(progressView.tag as ArrayList<String>)
    }
}

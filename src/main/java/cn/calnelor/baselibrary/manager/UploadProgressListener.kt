/*
 * Relays upload progress reported by the request body onto the UI thread by posting to the
 * progress view, then feeds it to whichever progress observer the shared holder contains at that
 * moment.
 */
package cn.calnelor.baselibrary.manager

import cn.calnelor.baselibrary.bean.ProgressInfo
import cn.calnelor.baselibrary.retrofit.okHttp.ProgressListener
import cn.calnelor.baselibrary.widget.ProgressView

import io.reactivex.observers.DisposableObserver

import kotlin.jvm.internal.Ref

class UploadProgressListener(
        private val progressView: ProgressView,
        private val disposableObserver: Ref.ObjectRef<DisposableObserver<ProgressInfo>?>) : ProgressListener {
    override fun update(progressInfo: ProgressInfo) {
        progressView.post {
            disposableObserver.element!!.onNext(progressInfo)
        }
    }
}

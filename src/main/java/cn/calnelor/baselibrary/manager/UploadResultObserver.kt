/*
 * Interprets the server reply to an upload and forwards the verdict to the shared progress
 * observer, so dialog handling and caller callbacks stay in one place. Transport errors take the
 * same error path as a non-success code.
 */
package cn.calnelor.baselibrary.manager

import cn.calnelor.baselibrary.Code
import cn.calnelor.baselibrary.bean.ProgressInfo
import cn.calnelor.baselibrary.beanV2.BaseV4
import cn.calnelor.baselibrary.widget.ProgressView
import cn.calnelor.basemodule.CustomDisposableObserver

import io.reactivex.observers.DisposableObserver

import kotlin.jvm.internal.Ref

class UploadResultObserver(
        private val progressView: ProgressView,
        private val disposableObserver: Ref.ObjectRef<DisposableObserver<ProgressInfo>?>) : CustomDisposableObserver<BaseV4<ArrayList<String>>>() {
    override fun onNext(t: BaseV4<ArrayList<String>>) {
        super.onNext(t)
        // A non-success code becomes an error carrying the reply's msg text.
        if (t.code==Code.SUCCESS.code){
            progressView.tag = t.data
            disposableObserver.element!!.onComplete()
        }else{
            disposableObserver.element!!.onError(Throwable(t.msg.toString()))
        }
    }

    override fun onError(e: Throwable) {
        super.onError(e)
        disposableObserver.element!!.onError(e)
    }
}

/*
 * Cancels an in-flight upload when its progress dialog closes. Both references are read from
 * shared holders at dismiss time rather than captured at construction, so values assigned after
 * the dialog is built are still seen, and anything already disposed is left alone.
 */
package cn.calnelor.baselibrary.manager

import android.content.DialogInterface

import cn.calnelor.baselibrary.bean.ProgressInfo

import io.reactivex.disposables.Disposable
import io.reactivex.observers.DisposableObserver

import kotlin.jvm.internal.Ref

class UploadDismissListener(
        private val requestDisposable: Ref.ObjectRef<Disposable?>,
        private val disposableObserver: Ref.ObjectRef<DisposableObserver<ProgressInfo>?>)
    : DialogInterface.OnDismissListener {
    override fun onDismiss(p0: DialogInterface?) {
        val request = requestDisposable.element
        if (request != null && !request.isDisposed) {
            request.dispose()
        }
        val observer = disposableObserver.element
        if (observer != null && !observer.isDisposed) {
            observer.dispose()
        }
    }
}

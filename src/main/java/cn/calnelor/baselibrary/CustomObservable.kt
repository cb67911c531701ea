/*
 * Adds a subscribe overload that runs upstream work on the RxJava IO scheduler and delivers events
 * on the Android main thread.
 */
package cn.calnelor.baselibrary

import cn.calnelor.basemodule.CustomDisposableObserver

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 封装
 */
abstract class CustomObservable<T> : Observable<T>() {

    /**
     * safeSubscribe wraps the observer so errors thrown from its own callbacks go to onError or
     * RxJava's global handler.
     */
    fun subscribe(customDisposableObserver: CustomDisposableObserver<T>) {
        this
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .safeSubscribe(customDisposableObserver)
    }
}

package cn.calnelor.baselibrary

import cn.calnelor.baselibrary.progressactivity.ProgressLayout
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * What a screen (activity, fragment or other owner) offers to the code that works for it.
 */
interface BaseUserInterface {

    /**
     * Owned by the screen. add() collects subscriptions here so they can be disposed of together.
     */
    var compositeDisposable: CompositeDisposable

    fun toast(text: CharSequence?)

    fun login()

    fun refresh()

    /** The error state, whose retry reloads the screen. */
    fun showError(progressLayout: ProgressLayout) {
        progressLayout.showError { refresh() }
    }

    /**
     * Makes a new service on every call, on the Retrofit client for the server address in use at
     * that moment.
     */
    fun <T> create(service: Class<T>): T = BaseConst.RETROFIT.create(service)

    /**
     * Runs the work on the IO scheduler and delivers results on the main thread.
     */
    fun <T> Observable<T>.init(): Observable<T> =
        subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    fun add(disposable: Disposable) {
        compositeDisposable.add(disposable)
    }
}

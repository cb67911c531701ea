/*
 * Performs the same SMS code request and countdown as AuthCodeManager, using RxJava in place of a
 * Handler and a Timer. post calls UserLoginService through Retrofit on the io scheduler and
 * handles the reply on the main thread. A success starts the interval countdown in onPostSuccess,
 * and any failure calls reSet. The request observer and the timer observer are both added to
 * baseUserInterface.compositeDisposable, so clearing it stops them along with the owner.
 * currentTime and tv are only changed on the main thread.
 */
package com.rennono.user

import android.content.Context
import android.widget.TextView

import cn.calnelor.baselibrary.BaseConst
import cn.calnelor.baselibrary.BaseUserInterface
import cn.calnelor.baselibrary.Code
import cn.calnelor.baselibrary.LoadingDialogHelper
import cn.calnelor.baselibrary.beanV2.BaseV4
import cn.calnelor.baselibrary.util.Md5Util
import cn.calnelor.basemodule.CustomDisposableObserver

import com.rennono.user.service.rennono.life.user.UserLoginService
import com.orhanobut.logger.Logger

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

class AuthCodeManagerV2(
    val context: Context,
    val tv: TextView,
    val baseUserInterface: BaseUserInterface,
    val loadingDialogHelper: LoadingDialogHelper
) {
    companion object {
        private const val TAG = "AuthCodeManagerV2"
    }

    private val initText = tv.text
    private val maxTime = 60
    private var currentTime = maxTime

    /**
     * Keeps the running countdown so that a new success or reSet can dispose it first.
     */
    private var timerDisposableObserver: DisposableObserver<Long>? = null

    private fun cancelTimerDisposableObserver() {
        timerDisposableObserver?.run {
            // Checks isDisposed so that a timer which has already ended is left alone. A null
            // observer is skipped by the safe call.
            if (!isDisposed) dispose()
        }
    }

    private fun onPostSuccess() {
        // Disposes any countdown left from an earlier success, so two timers never lower
        // currentTime at the same time.
        cancelTimerDisposableObserver()
        tv.isClickable = false
        //开始倒计时
        val observable = Observable.interval(1000, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())

        timerDisposableObserver = object : DisposableObserver<Long>() {
            override fun onNext(t: Long) {
                Logger.t(TAG).d(t)
                // Starting from 60, the first tick shows 59S and the 59th tick shows 1S. The 60th
                // tick calls reSet, which disposes this observer and sets currentTime back to 60.
                if (currentTime > 0) {
                    if (currentTime == 1) {
                        reSet()
                    } else {
                        --currentTime
                        tv.text = "${currentTime}S"
                    }
                }
            }

            // Observable.interval does not complete on its own, so this handler only logs.
            override fun onComplete() {
                Logger.t(TAG).d("onComplete " + isDisposed)
            }

            override fun onError(e: Throwable) {
                reSet()
                Logger.t(TAG).d("onError")
            }

        }
        // The observer is added before subscribing, so disposing the owner's composite also ends
        // the countdown.
        baseUserInterface.compositeDisposable.add(timerDisposableObserver!!)
        observable.subscribe(timerDisposableObserver!!)
    }

    private fun reSet() {
        cancelTimerDisposableObserver()
        tv.text = initText
        tv.isClickable = true
        // currentTime is reset here and not in post, so the next countdown starts from maxTime
        // after either a finished run or a failure.
        currentTime = maxTime
    }


    fun post(mobile: String, type: Type) {
        loadingDialogHelper.showLoadingDialog(false)

        val time = System.currentTimeMillis().toString()
        // Both position and the sign use the enum constant's name. The sign is an MD5 over mobile,
        // that name and the timestamp, wrapped in a fixed key string.
        val observable = BaseConst.RETROFIT.create(UserLoginService::class.java)
            .login_sms_sendSms(
                mapOf(
                    "timestamp" to time,
                    "mobile" to mobile,
                    "position" to type.name,
                    "sign" to Md5Util.MD5("SIGN_KEY" + mobile + type.name + time + "SIGN_KEY")
                )
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

        val disposableObserver = object : CustomDisposableObserver<BaseV4<Any>>() {
            override fun onNext(t: BaseV4<Any>) {
                super.onNext(t)
                loadingDialogHelper.dismissLoadingDialog()
                // A reply whose code is not Code.SUCCESS restores the view the same way an error
                // does.
                if (t.code == Code.SUCCESS.code) onPostSuccess() else reSet()
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                loadingDialogHelper.dismissLoadingDialog()
                reSet()
            }
        }
        baseUserInterface.compositeDisposable.add(disposableObserver)
        observable.subscribe(disposableObserver)
    }

    /**
     * This enum has no typeStr, so each constant's name is the value sent, and renaming a constant
     * changes the request.
     */
    enum class Type {
        //忘记密码
        forgetPwd,

        //注册
        register,

        //修改密码
        updatePwd,

        //修改支付密码
        setPayPwd,

        //微信绑定
        wxbind
    }
}

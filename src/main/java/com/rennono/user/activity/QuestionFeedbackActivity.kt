/*
 * Sends a free-text feedback message. The click handler calls post(), which checks the text, sends
 * it through UserAppService on an IO thread, and closes the screen on the main thread once the
 * server replies with the success code.
 */
package com.rennono.user.activity

import android.os.Bundle
import android.text.TextUtils
import cn.calnelor.baselibrary.BaseConst
import cn.calnelor.baselibrary.Code
import cn.calnelor.baselibrary.ToolbarManager
import cn.calnelor.baselibrary.beanV2.BaseV4
import cn.calnelor.baselibrary.util.AndroidBug5497Workaround
import cn.calnelor.basemodule.CustomDisposableObserver
import com.rennono.user.AppBaseActivity
import com.rennono.user.R
import com.rennono.user.service.rennono.life.user.UserAppService
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_question_feedback.*

class QuestionFeedbackActivity : AppBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_question_feedback)
        AndroidBug5497Workaround.assistActivity(this)
        ToolbarManager.get()
                .into(this).title(R.string.question_feedback)

        b.setOnClickListener { post() }
    }

    fun post() {
        val strContent = et.text.toString()
        // Only a truly empty string is rejected; whitespace-only text passes, because the value is
        // not trimmed.
        if (TextUtils.isEmpty(strContent)) {
            toast(getString(R.string.hint_input_not_null))
            return
        }

        val service = BaseConst.RETROFIT.create(UserAppService::class.java)
        val observable = service.app_user_addUserFeedback(mapOf(
                "" to "",
                "message" to strContent
        ))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        val observer = object : CustomDisposableObserver<BaseV4<Any>>() {

            override fun onNext(t: BaseV4<Any>) {
                super.onNext(t)
                // Any other code leaves the screen open with the typed text intact. onError is not
                // overridden, so failures fall to CustomDisposableObserver's own handling.
                if (t.code == Code.SUCCESS.code) {
                    finish()
                }
            }
        }
        // Registered before subscribing so the activity's compositeDisposable tracks the request
        // from the start.
        compositeDisposable.add(observer)
        observable.subscribe(observer)
    }

}

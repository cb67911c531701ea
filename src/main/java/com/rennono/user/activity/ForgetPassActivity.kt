/*
 * Resets a forgotten password in two steps. First the user taps getAuthCodeTV to have
 * AuthCodeManagerV2 request a code for the typed phone. Then okBn checks that all three fields are
 * filled and sends phone, code and new password through login_forgetPwd with RxJava. The screen
 * closes only when the server returns Code.SUCCESS.
 */
package com.rennono.user.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import cn.calnelor.baselibrary.BaseConst
import cn.calnelor.baselibrary.Code
import cn.calnelor.baselibrary.ToolbarManager
import cn.calnelor.baselibrary.beanV2.BaseV4
import cn.calnelor.basemodule.CustomDisposableObserver
import com.rennono.user.AppBaseActivity
import com.rennono.user.AuthCodeManagerV2
import com.rennono.user.R
import com.rennono.user.service.rennono.life.user.UserLoginService
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_forget_pass.*

class ForgetPassActivity : AppBaseActivity(), View.OnClickListener {

    // Assigned in onCreate before the click listeners are set, so onClick never reads it
    // uninitialized.
    private lateinit var authCodeManager: AuthCodeManagerV2

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.okBn -> {
                // The array order decides which hint is shown. For example, a filled phone with a
                // blank code toasts authCodeET's hint and returns. Whitespace-only text counts as
                // empty because of trim.
                val views = arrayOf(
                    phoneET,
                    authCodeET,
                    newPasswordET
                )
                for (view in views) {
                    if (TextUtils.isEmpty(view.text?.trim())) {
                        toast(view.hint)
                        return
                    }
                }
                // These values are sent untrimmed, even though the empty check above used trimmed
                // text.
                val phone = phoneET.text.toString()
                val authCode = authCodeET.text.toString()
                val newPassword = newPasswordET.text.toString()

                val observable = BaseConst.RETROFIT.create(UserLoginService::class.java)
                    .login_forgetPwd(mapOf(
                        "mobile" to phone,
                        "verifyCode" to authCode,
                        "password" to newPassword
                    ))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())

                val observer = object : CustomDisposableObserver<BaseV4<Any>>() {
                    override fun onNext(t: BaseV4<Any>) {
                        super.onNext(t)
                        dismissLoadingDialog()
                        // Any other code leaves the screen open so the user can correct the input.
                        if (t.code == Code.SUCCESS.code) {
                            finish()
                        }
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        dismissLoadingDialog()
                    }
                }
                compositeDisposable.add(observer)
                observable.subscribe(observer)
            }
            R.id.getAuthCodeTV -> {
                // The phone goes to the manager as typed, without the empty check that the okBn
                // branch does.
                val phone = phoneET.text.toString()
                authCodeManager.post(phone, AuthCodeManagerV2.Type.forgetPwd)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forget_pass)
        ToolbarManager.get().into(this).title(R.string.forget_password)
        // Created after setContentView so the getAuthCodeTV view exists when it is handed over.
        authCodeManager = AuthCodeManagerV2(this,getAuthCodeTV,this,this)
        getAuthCodeTV.setOnClickListener(this)
        okBn.setOnClickListener(this)
    }
}

/*
 * Lets a user replace their phone number. The current number arrives as the "phone" extra and is
 * shown read-only. A verification code is requested for the new number through AuthCodeManagerV2,
 * then the new number and its code are posted to the user service. Both buttons share one onClick,
 * which checks the input before sending any request. The update runs on an IO thread, reports back
 * on the main thread, and only a success code closes the screen with RESULT_OK.
 */
package com.rennono.user.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View

import cn.calnelor.baselibrary.BaseConst
import cn.calnelor.baselibrary.Code
import cn.calnelor.baselibrary.ToolbarManager
import cn.calnelor.baselibrary.beanV2.BaseV4
import cn.calnelor.baselibrary.util.RegexUtils
import cn.calnelor.basemodule.CustomDisposableObserver

import com.rennono.user.AppBaseActivity
import com.rennono.user.AuthCodeManagerV2
import com.rennono.user.R
import com.rennono.user.service.rennono.life.user.UserAppService

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_change_phone.*

/**
 * 修改手机号
 */
class ChangePhoneActivity : AppBaseActivity(), View.OnClickListener {

    // Created in onCreate before the click listeners are attached, so the auth-code button never
    // finds it uninitialised.
    private lateinit var authCodeManager: AuthCodeManagerV2

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_phone)

        ToolbarManager.get().into(this).title(R.string.change_phone)

        val oldPhone = intent.getStringExtra("phone")
        authCodeManager = AuthCodeManagerV2(this, getAuthCodeTV, this, this)
        // Disabled so the old number is display-only; the request sends only newPhoneET.
        phoneET.isEnabled = false
        phoneET.setText(oldPhone)

        getAuthCodeTV.setOnClickListener(this)
        okBn.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.okBn -> {
                arrayOf(newPhoneET, authCodeET).forEach {
                    // Fields are checked in array order after trimming, so text made only of
                    // spaces counts as empty; the first empty field's hint is toasted and nothing
                    // is sent.
                    if (TextUtils.isEmpty(it.text?.trim())) {
                        toast(it.hint)
                        return
                    }
                }
                val phone = newPhoneET.text.toString()
                val authCode = authCodeET.text.toString()
                showLoadingDialog(false)
                val observable: Observable<BaseV4<Any>> = BaseConst.RETROFIT
                    .create(UserAppService::class.java)
                    .app_user_mobile_update(mapOf(Pair("mobile", phone), Pair("verifyCode", authCode)))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                val observer = object : CustomDisposableObserver<BaseV4<Any>>() {
                    override fun onNext(t: BaseV4<Any>) {
                        super.onNext(t)
                        dismissLoadingDialog()
                        // Any other code only dismisses the dialog, leaving the screen open for
                        // another try.
                        if(t.code==Code.SUCCESS.code){
                            setResult(RESULT_OK)
                            finish()
                        }
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        dismissLoadingDialog()
                    }
                }
                // Registered before subscribing so the activity's composite can dispose the
                // pending request.
                compositeDisposable.add(observer)
                observable.subscribe(observer)
            }
            R.id.getAuthCodeTV -> {

                val phone = newPhoneET.text.toString()
                // The number's format is checked before a code is requested.
                if (!RegexUtils.checkMobile(phone)) {
                    toast(getString(R.string.hint_phone_error))
                    return
                }
                authCodeManager.post(phone, AuthCodeManagerV2.Type.wxbind)
            }
        }
    }
}

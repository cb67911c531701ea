/*
 * Completes a third-party login by binding a mobile number. onCreate reads the login_wxlogin bean
 * passed in the intent and creates an AuthCodeManagerV2 tied to getAuthCodeTV. Tapping
 * getAuthCodeTV checks the phone and asks the manager to send a code. The other click checks both
 * fields and posts the openid, mobile, code, name, sex and head image URL to the bind endpoint. A
 * successful response with a token logs the user in through UserManager2, and loginSuccess then
 * closes the screen.
 */
package com.rennono.user.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import cn.calnelor.baselibrary.BaseConst
import cn.calnelor.baselibrary.Code
import cn.calnelor.baselibrary.ToolbarManager
import cn.calnelor.baselibrary.beanV2.BaseV4
import cn.calnelor.baselibrary.manager.UserManager2
import cn.calnelor.baselibrary.util.RegexUtils
import cn.calnelor.basemodule.CustomDisposableObserver
import com.rennono.user.AppBaseActivity
import com.rennono.user.AuthCodeManagerV2
import com.rennono.user.R
import com.rennono.user.beanV2.login_wxlogin
import com.rennono.user.beanV2.login_wxlogin_bindmobile
import com.rennono.user.service.rennono.life.user.UserLoginService
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_phone_auth.*

class PhoneAuthActivity : AppBaseActivity(), View.OnClickListener {

    // Set once in onCreate from the intent extra and read only when building the bind request; any
    // click before onCreate finishes would hit an uninitialized lateinit.
    private lateinit var Wxlogin_DataBean: login_wxlogin
    private lateinit var authCodeManager: AuthCodeManagerV2

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.getAuthCodeTV -> {
                //获取验证码
                val phone = phoneET.text.toString()
                // The number's format is checked before requesting a code, so an invalid number
                // only shows a toast and nothing is sent.
                if (!RegexUtils.checkMobile(phone)) {
                    toast(getString(R.string.hint_phone_error))
                    return
                }
                authCodeManager.post(phone, AuthCodeManagerV2.Type.wxbind)
            }

            R.id.b -> {
                //绑定
                val l = listOf(phoneET, authCodeET)
                // Fields are checked in order after trimming. The hint of the first blank one is
                // shown as a toast, and the handler returns before any request is made.
                l.forEach {
                    if (TextUtils.isEmpty(it.text?.trim())) {
                        toast(it.hint)
                        return
                    }
                }

                val phone = phoneET.text.toString()
                val authCode = authCodeET.text.toString()
                // The loading dialog is dismissed in both onNext and onError, so every outcome
                // closes it.
                showLoadingDialog(false)
                val service = BaseConst.RETROFIT.create(UserLoginService::class.java)
                val observable = service.login_wxlogin_bindmobile(mapOf(
                        "openid" to "${Wxlogin_DataBean.openid}",
                        "mobile" to phone,
                        "verifyCode" to authCode,
                        "name" to Wxlogin_DataBean.name,
                        "sex" to Wxlogin_DataBean.sex.toString(),
                        "headImgUrl" to Wxlogin_DataBean.headimgurl))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                val observer = object : CustomDisposableObserver<BaseV4<login_wxlogin_bindmobile>>() {

                    override fun onNext(t: BaseV4<login_wxlogin_bindmobile>) {
                        super.onNext(t)
                        dismissLoadingDialog()
                        // A non-success code or a missing token ends with only the dialog
                        // dismissed. The same token string is passed as all three login arguments.
                        if (t.code == Code.SUCCESS.code) {
                            t.data?.token?.apply {
                                UserManager2.getInstance().login(this, this, this)
                            }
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
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_phone_auth)
        ToolbarManager.get()
                .into(this).title(R.string.phone_auth)
        // The cast throws if the extra is missing or of another type, so callers must supply a
        // login_wxlogin under this exact key.
        Wxlogin_DataBean = intent.getSerializableExtra("Wxlogin.DataBean") as login_wxlogin
        authCodeManager = AuthCodeManagerV2(this, getAuthCodeTV, this, this)
        b.setOnClickListener(this)
        getAuthCodeTV.setOnClickListener(this)
    }

    override fun loginSuccess() {
        super.loginSuccess()
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}

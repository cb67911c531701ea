/*
 * Lets the user change a password with an SMS verification code. onCreate can pre-fill and lock
 * the phone field from a "phone" extra, and it builds the code manager that onClick uses later.
 * Tapping the code button checks the phone and asks the manager for an updatePwd code. Tapping OK
 * checks the code and the new password, shows a loading dialog and sends both to the
 * update-password service on an IO thread. The reply comes back on the main thread, which
 * dismisses the dialog and closes the screen only on a success code.
 */
package com.rennono.user.activity

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import cn.calnelor.baselibrary.BaseConst
import cn.calnelor.baselibrary.Code
import cn.calnelor.baselibrary.ToolbarManager
import cn.calnelor.baselibrary.beanV2.BaseV4
import cn.calnelor.baselibrary.util.RegexUtils
import cn.calnelor.basemodule.CustomDisposableObserver

import com.rennono.user.AppBaseActivity
import com.rennono.user.AuthCodeManagerV2
import com.rennono.user.R
import com.rennono.user.service.rennono.life.user.UserLoginService

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class UpdatePassActivity : AppBaseActivity(), View.OnClickListener {


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.getAuthCodeTV -> {
                val phone = this.findViewById<EditText>(R.id.phoneET).text.toString()
                if (!RegexUtils.checkMobile(phone)) {
                    this.toast(getString(R.string.hint_phone_error))
                    return
                }
                // authCodeManager is lateinit, but onCreate assigns it before it registers this
                // listener, so a click always finds it set.
                authCodeManager.post(phone, AuthCodeManagerV2.Type.updatePwd)
            }
            R.id.okBn -> {
                val authCode = findViewById<EditText>(R.id.authCodeET).text.toString()
                if (!RegexUtils.checkAuthCode(authCode)) {
                    this.toast(getString(R.string.hint_authcode_error))
                    return
                }
                val newPassword = findViewById<EditText>(R.id.newPasswordET).text.toString()
                if (!RegexUtils.checkPassword(newPassword)) {
                    this.toast(getString(R.string.hint_password_error))
                    return
                }
                this@UpdatePassActivity.showLoadingDialog(false)
                // The request map holds only the verification code and the new password; the phone
                // number is not part of the body.
                val observable = BaseConst.RETROFIT.create(UserLoginService::class.java)
                        .login_updatePwd(mapOf("verifyCode" to authCode, "password" to newPassword))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())

                val d = object : CustomDisposableObserver<BaseV4<Any>>() {
                    override fun onNext(t: BaseV4<Any>) {
                        super.onNext(t)

                        this@UpdatePassActivity.dismissLoadingDialog()
                        // On any other code the screen stays open with the dialog already
                        // dismissed, so the user can edit the fields and try again.
                        if (t.code == Code.SUCCESS.code) {
                            finish()
                        }
                    }
                    override fun onError(e: Throwable) {
                        // The dialog is dismissed here as well, so a failed request does not leave
                        // the screen blocked.
                        super.onError(e)
                        this@UpdatePassActivity.dismissLoadingDialog()
                    }
                }
                // The observer joins the activity's compositeDisposable before subscribe, so it is
                // tracked from the moment the request starts.
                this@UpdatePassActivity.compositeDisposable.add(d)
                observable.subscribe(d)
            }
        }
    }

    private lateinit var authCodeManager: AuthCodeManagerV2

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_update_pass)

        ToolbarManager.get().into(this)
                .title(R.string.change_password)

        // Without the extra the phone field stays editable, and it is checked only when a code is
        // requested.
        val phone = intent.getStringExtra("phone")
        if (phone != null) {
            findViewById<EditText>(R.id.phoneET).setText(phone)
            findViewById<EditText>(R.id.phoneET).isEnabled = false
        }
        // This must run before the listeners below are set, or a click could reach the
        // uninitialised lateinit field.
        authCodeManager = AuthCodeManagerV2(this, findViewById<TextView>(R.id.getAuthCodeTV), this, this)

        findViewById<TextView>(R.id.getAuthCodeTV).setOnClickListener(this)
        findViewById<Button>(R.id.okBn).setOnClickListener(this)
    }

}

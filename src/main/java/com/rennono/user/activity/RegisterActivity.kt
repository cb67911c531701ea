/*
 * Registration screen: the user requests a verification code for a phone number, enters the code
 * and a password, ticks the protocol checkbox and submits. The form goes to UserLoginService on an
 * IO thread, and the reply is handled on the main thread. On a success code the activity returns
 * the mobile and password to its caller as RESULT_OK and finishes. The activity is the click
 * listener for all three buttons and tells them apart by view id in onClick.
 */
package com.rennono.user.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.calnelor.baselibrary.BaseConst
import cn.calnelor.baselibrary.Code
import cn.calnelor.baselibrary.ToolbarManager
import cn.calnelor.baselibrary.beanV2.BaseV4
import cn.calnelor.baselibrary.util.RegexUtils
import cn.calnelor.basemodule.CustomDisposableObserver

import com.rennono.user.AppBaseActivity
import com.rennono.user.AppBaseWebViewActivity
import com.rennono.user.AppConst
import com.rennono.user.AuthCodeManagerV2
import com.rennono.user.R
import com.rennono.user.service.rennono.life.user.UserLoginService
import com.rennono.user.util.ProtocolViewUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_register.*

class RegisterActivity : AppBaseActivity(), View.OnClickListener {
    // Built once from the shared BaseConst.RETROFIT instance when the activity is constructed, and
    // used only by the register branch.
    private val userLoginService: UserLoginService = BaseConst.RETROFIT.create(UserLoginService::class.java)
    // This is lateinit because it needs the activity and the inflated getAuthCodeTV view. It is
    // assigned in onCreate before the get-code click listener is attached, so a click always finds
    // it set.
    private lateinit var authCodeManager: AuthCodeManagerV2

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The synthetic view references used below resolve only after this layout is set, so every
        // line after this one depends on this order.
        setContentView(R.layout.activity_register)
        ToolbarManager.get()
                .into(this)
                .title(R.string.app_name)
        //验证码管理器
        authCodeManager = AuthCodeManagerV2(this, getAuthCodeTV, this, this)
        //点击事件
        getAuthCodeTV.setOnClickListener(this)
        //initProtocol
        val protocolText = resources.getString(R.string.eat_bean_car_register_protocol)
        // Sets up the checkbox label as the accept prefix plus the protocol text. Tapping the
        // protocol text opens the agreement URL in AppBaseWebViewActivity, using the same text as
        // the page title.
        ProtocolViewUtil.assist(protocolI)
                .init(resources.getString(R.string.i_accept), protocolText, object : ProtocolViewUtil.OnProtocolTextClickListener {
                    override fun click() {
                        val intent = Intent(this@RegisterActivity, AppBaseWebViewActivity::class.java)
                        intent.putExtra("title", protocolText)
                        intent.putExtra("url", AppConst.REGISTRATION_AGREEMENT)
                        startActivity(intent)
                    }
                })
        registerBn.setOnClickListener(this)
        loginTV.setOnClickListener(this)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    // The branch is chosen by v?.id, so a null view or an unknown id does nothing.
    override fun onClick(v: View?) {
        when (v?.id) {
            //注册
            R.id.registerBn -> {
                // The fields are sent as typed, with no trimming. In this branch the protocol
                // checkbox is the only check made before sending.
                val phone = phoneET.text.toString()
                val authCode = authCodeET.text.toString()
                val password = passwordET.text.toString()
                // This returns before the loading dialog is shown, so there is nothing to dismiss.
                if (!protocolCb.isChecked) {
                    toast(getString(R.string.hint_please_agree_protocol))
                    return
                }
                // Both onNext and onError dismiss this dialog, so it closes whether the request
                // succeeds or fails.
                showLoadingDialog(false)
                val observable = userLoginService.login_register(mutableMapOf(
                        "mobile" to phone,
                        "verifyCode" to authCode,
                        "password" to password))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                val o = object : CustomDisposableObserver<BaseV4<String>>() {
                    override fun onNext(baseV4: BaseV4<String>) {
                        super.onNext(baseV4)
                        dismissLoadingDialog()
                        // Only the success code is acted on here. Any other code leaves the screen
                        // open with the dialog dismissed.
                        when (baseV4.code) {
                            Code.SUCCESS.code -> {
                                // The result intent carries the credentials just registered back
                                // to the activity that started this one.
                                val intent = Intent()
                                intent.putExtra("mobile", phone)
                                intent.putExtra("password", password)
                                setResult(Activity.RESULT_OK, intent)
                                finish()
                            }
                        }
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        dismissLoadingDialog()
                    }
                }
                // The observer is added to compositeDisposable before subscribing, so it is
                // tracked from the moment the request starts.
                compositeDisposable.add(o)
                observable.subscribe(o)
            }
            //获取验证码
            R.id.getAuthCodeTV -> {
                val phone = phoneET.text.toString()
                // The phone number must pass RegexUtils.checkMobile. If it fails, only a toast is
                // shown and no code is requested.
                if (!RegexUtils.checkMobile(phone)) {
                    toast(getString(R.string.hint_phone_error))
                    return
                }
                // The request is tagged with the register type, so the code is issued for sign-up.
                authCodeManager.post(phone, AuthCodeManagerV2.Type.register)
            }
            //登录
            R.id.loginTV -> login()
        }
    }

}

/*
 * Signs the user in by one of two paths: a phone number and password posted to UserLoginService,
 * or a WX authorization whose result comes back later as a local "ACTION_LOGIN" broadcast. The
 * same screen also requests auth codes through AuthCodeManagerV2 and opens the forgot-password and
 * register screens. onCreate must run before any click, because it builds the lateinit IWXAPI and
 * AuthCodeManagerV2 that onClick uses. A successful phone login stores the credentials in
 * UserManager2 and finishes the activity. A completed registration sends its phone number back
 * through onActivityResult.
 */
package com.rennono.user.activity

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.support.v4.content.LocalBroadcastManager
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import cn.calnelor.baselibrary.BaseConst
import cn.calnelor.baselibrary.Code
import cn.calnelor.baselibrary.ToolbarManager
import cn.calnelor.baselibrary.beanV2.BaseV4
import cn.calnelor.baselibrary.manager.UserManager2
import cn.calnelor.baselibrary.util.RegexUtils
import cn.calnelor.baselibrary.view.ClearAppCompatAutoCompleteTextView
import cn.calnelor.basemodule.CustomDisposableObserver
import com.rennono.user.AppBaseActivity
import com.rennono.user.AuthCodeManagerV2
import com.rennono.user.R
import com.rennono.user.beanV2.login_mobileLogin
import com.rennono.user.beanV2.login_wxlogin
import com.rennono.user.service.rennono.life.user.UserLoginService
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class LoginActivity : AppBaseActivity(), View.OnClickListener {
    companion object {
        /**
         * Request code used only to recognise the RegisterActivity result in onActivityResult.
         */
        const val REQUEST_CODE_REGISTER = 1000
    }

    override
    fun onClick(v: View?) {
        when (v?.id) {
            R.id.forgetPassTV -> startActivity(Intent(this, ForgetPassActivity::class.java))
            // The phone number is checked with RegexUtils first, so an invalid number only shows a
            // toast and no code is requested.
            R.id.getAuthCodeTVv -> {
                val phoneACTV = findViewById<ClearAppCompatAutoCompleteTextView>(R.id.phoneACTV)
                val mobile = phoneACTV.text.toString()
                if (!RegexUtils.checkMobile(mobile)) {
                    toast(getString(R.string.hint_phone_error))
                    return
                }
                authCodeManager.post(mobile, AuthCodeManagerV2.Type.register)
            }
            R.id.iWantRegistTV -> startActivityForResult(Intent(this, RegisterActivity::class.java), REQUEST_CODE_REGISTER)
            R.id.loginBn -> {
                // Fields are checked in order, phone then password, and the text is trimmed, so a
                // field holding only spaces counts as empty; the first empty field's hint is shown
                // as the toast and nothing is sent.
                for (editText in arrayOf<EditText>(
                        findViewById<ClearAppCompatAutoCompleteTextView>(R.id.phoneACTV),
                        findViewById<ClearAppCompatAutoCompleteTextView>(R.id.passwordET)
                )) {
                    if (TextUtils.isEmpty(editText.text?.trim())) {
                        toast(editText.hint)
                        return
                    }
                }

                // The values sent are the untrimmed texts, so leading or trailing spaces that
                // passed the check above still reach the server.
                val phone = findViewById<ClearAppCompatAutoCompleteTextView>(R.id.phoneACTV).text.toString()
                val password = findViewById<ClearAppCompatAutoCompleteTextView>(R.id.passwordET).text.toString()

                showLoadingDialog(false)

                // The password text is sent under the "code" key. The request runs on the io
                // scheduler and its result is delivered on the main thread, where the dialog and
                // finish calls below must run.
                val debounce = BaseConst.RETROFIT
                        .create(UserLoginService::class.java)
                        .login_mobileLogin(mapOf("mobile" to phone, "code" to password))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())

                val disposable = object : CustomDisposableObserver<BaseV4<login_mobileLogin>>() {
                    override
                    fun onNext(value: BaseV4<login_mobileLogin>) {
                        super.onNext(value)
                        dismissLoadingDialog()
                        // Only a response whose code matches Code.SUCCESS stores the login and
                        // closes the screen; any other code leaves the user here with the dialog
                        // dismissed. On success data must be non-null, or the !! throws.
                        if (Code.SUCCESS.code == value.code) {
                            UserManager2.getInstance().login(phone, password, value.data!!.token)
                            finish()
                        }
                    }

                    override
                    fun onError(e: Throwable) {
                        super.onError(e)
                        // Dismissed here as well, so a failed request does not leave the loading
                        // dialog up.
                        dismissLoadingDialog()
                    }

                }

                // The observer is added to compositeDisposable before subscribing, so it is held
                // there for the whole request.
                compositeDisposable.add(disposable)
                debounce.subscribe(disposable)
            }
            R.id.wxTV, R.id.wxIV -> {
                if (api.isWXAppInstalled) {
                    // The receiver is registered before sendReq so the result broadcast has a
                    // listener. Each click registers a new one, and the field keeps only the
                    // latest.
                    val wxBroadcastReceiver = WxBroadcastReceiver()
                    LocalBroadcastManager.getInstance(this).registerReceiver(wxBroadcastReceiver, IntentFilter("ACTION_LOGIN"))
                    this.wxBroadcastReceiver = wxBroadcastReceiver

                    val req = SendAuth.Req()
                    req.scope = "snsapi_userinfo" //应用授权作用域，如获取用户个人信息则填写snsapi_userinfo
                    req.state = "none" //用于保持请求和回调的状态，授权请求后原样带回给第三方。该参数可用于防止csrf攻击（跨站请求伪造攻击），建议第三方带上该参数，可设置为简单的随机数加session进行校验
                    api.sendReq(req)
                } else {
                    toast(getString(R.string.please_install_wx))
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only a successful registration that returned data fills the phone field with its
        // "mobile" extra.
        if (requestCode == REQUEST_CODE_REGISTER && resultCode == Activity.RESULT_OK && data != null) {
            val phoneACTV = findViewById<ClearAppCompatAutoCompleteTextView>(R.id.phoneACTV)
            phoneACTV.setText(data.getStringExtra("mobile"))
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    private lateinit var api: IWXAPI

    /**
     * 验证码管理
     */
    private lateinit var authCodeManager: AuthCodeManagerV2

    override
    fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        ToolbarManager.get().into(this).title(R.string.app_name)

        // The same app id is passed to both createWXAPI and registerApp.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false)
        api.registerApp("YOUR_WX_APP_ID")

        // Created here so clicks on getAuthCodeTVv, routed to onClick, find it initialised.
        authCodeManager = AuthCodeManagerV2(this, findViewById(R.id.getAuthCodeTVv), this, this)

        findViewById<Button>(R.id.loginBn).setOnClickListener(this)
        findViewById<TextView>(R.id.forgetPassTV).setOnClickListener(this)
        findViewById<TextView>(R.id.iWantRegistTV).setOnClickListener(this)
        findViewById<TextView>(R.id.wxTV).setOnClickListener(this)
        findViewById<ImageView>(R.id.wxIV).setOnClickListener(this)
        findViewById<TextView>(R.id.getAuthCodeTVv).setOnClickListener(this)
    }

    override
    fun onDestroy() {
        api.unregisterApp()
        super.onDestroy()

        // Null unless a WX login was started, in which case the last registered receiver is
        // removed.
        wxBroadcastReceiver?.let {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(it)
        }
    }

    override
    /**
     * Closes the screen after the base class has handled the login.
     */
    fun loginSuccess() {
        super.loginSuccess()
        finish()
    }

    private var wxBroadcastReceiver: WxBroadcastReceiver? = null

    inner class WxBroadcastReceiver : BroadcastReceiver() {
        override
        fun onReceive(context: Context?, intent: Intent?) {
            if (intent == null) {
                return
            }
            when (intent.action) {
                "ACTION_LOGIN" -> {
                    // The cast throws if the "Wxlogin.DataBean" extra is missing or of another
                    // type.
                    val wxLogin = intent.getSerializableExtra("Wxlogin.DataBean") as login_wxlogin
                    // Only an account with hasBind equal to 1 is logged in, using its token for
                    // all three arguments; otherwise the broadcast has no effect here.
                    if (wxLogin.hasBind == 1) {
                        UserManager2.getInstance().login(wxLogin.token, wxLogin.token, wxLogin.token)
                    }
                }
            }
        }
    }
}

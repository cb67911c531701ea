/*
 * Shows a one-field edit screen whose title, input mode and save request all depend on the Type
 * passed in the "type" extra. onCreate reads the "type", "value" and "id" extras and sets up the
 * field. The save button then checks the text and sends one of four requests. A name change goes
 * through the Retrofit service with RxJava, and the other three types post a form through
 * OkHttpUtil. Every path dismisses the loading dialog when it ends. The screen returns RESULT_OK
 * and closes only when the server code equals Code.SUCCESS. On any other result it stays open.
 */
package com.rennono.user.activity

import android.app.Activity
import android.os.Bundle
import android.text.InputType
import cn.calnelor.baselibrary.BaseConst
import cn.calnelor.baselibrary.Code
import cn.calnelor.baselibrary.ToolbarManager
import cn.calnelor.baselibrary.beanV2.BaseV4
import cn.calnelor.baselibrary.okhttp.OkHttpUtil
import cn.calnelor.baselibrary.okhttp.callBack.ResultCallBack
import cn.calnelor.baselibrary.util.RegexUtils
import cn.calnelor.basemodule.CustomDisposableObserver
import com.rennono.user.AppBaseActivity
import com.rennono.user.R
import com.rennono.user.UrlConst
import com.rennono.user.bean.Base
import com.rennono.user.service.rennono.life.user.UserAppService
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_eidt.*
import okhttp3.FormBody
import okhttp3.Request

class EidtActivity : AppBaseActivity() {

    companion object {
        private const val TAG = "EidtActivity"
    }

    /**
     * Each constant's str becomes the toolbar title. The save listener compares the constant by
     * identity to pick which request to send.
     */
    enum class Type(val str: String) {
        change_user_name("修改昵称"),
        add_residence("添加住宅"),
        user_address_update("修改住宅"),
        user_pwd_init("密码设置")

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_eidt)
        // A missing "type" extra throws here, so the screen cannot open without one.
        val type = intent.getSerializableExtra("type") as Type? ?: throw Exception(getString(R.string.params_error))
        if (type === Type.user_address_update) {
            // The result is thrown away. This check only makes sure the "id" read again when the
            // update form is built is not null.
            intent.getStringExtra("id") ?: throw Exception(getString(R.string.params_error))
        } else if (type === Type.user_pwd_init) {
            // Only the password type masks input and swaps the hint. The other types keep the
            // layout's settings.
            et.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            et.hint = getString(R.string.please_input_password)
        }
        ToolbarManager.get().into(this).title(type.str)
        // Fills the field with the current value when the caller passes one. A missing "value"
        // leaves it empty.
        et.setText(intent.getStringExtra("value"))
        saveBn.setOnClickListener {
            val content = et.text.toString()
            // Empty input stops here for every type. The password rule below is checked only for
            // user_pwd_init.
            if (RegexUtils.isEmpty(content)) {
                toast(getString(R.string.hint_input_not_null))
            } else {

                if (type === Type.user_pwd_init) {
                    if (!RegexUtils.checkPassword(content)) {
                        toast(getString(R.string.hint_password_error))
                        return@setOnClickListener
                    }
                }

                // The dialog is shown before branching. Each branch dismisses it in both its
                // success and failure callbacks.
                showLoadingDialog(false)

                // Only the name change sends a map to the service, with the single key "userName".
                if (type === Type.change_user_name) {
                    val observable = BaseConst.RETROFIT.create(UserAppService::class.java)
                        .app_user_update(
                            mapOf(
                                "userName" to content
                            )
                        )
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                    val observer = object : CustomDisposableObserver<BaseV4<Any>>() {
                        override fun onNext(t: BaseV4<Any>) {
                            super.onNext(t)
                            dismissLoadingDialog()
                            // When the request comes back with another code, the dialog closes but
                            // no result is set, so the caller does not see RESULT_OK.
                            if (t.code == Code.SUCCESS.code) {
                                setResult(Activity.RESULT_OK)
                                finish()
                            }
                        }

                        override fun onError(e: Throwable) {
                            super.onError(e)
                            dismissLoadingDialog()
                        }
                    }
                    // The observer joins the base class's compositeDisposable before subscribing,
                    // so the composite tracks the subscription from the start.
                    compositeDisposable.add(observer)
                    observable.subscribe(observer)
                } else if (type === Type.add_residence) {
                    val body = FormBody.Builder()
                        .add("address", content)
                        .build()

                    // The request is tagged with this activity, and the activity is also passed to
                    // OkHttpUtil.post alongside it.
                    val request = Request.Builder()
                        .url(UrlConst.user_address_add)
                        .tag(this)
                        .post(body)
                        .build()

                    showLoadingDialog(false)
                    OkHttpUtil.post(this, request, object : ResultCallBack<Base>() {
                        override fun success(t: Base) {
                            dismissLoadingDialog()
                            if (t.code == cn.calnelor.baselibrary.Code.SUCCESS.code) {
                                setResult(Activity.RESULT_OK)
                                finish()
                            }
                        }

                        override fun error(msg: String) {
                            dismissLoadingDialog()
                        }
                    })
                } else if (type === Type.user_address_update) {
                    // The update sends the edited address together with the "id" extra checked in
                    // onCreate.
                    val body = FormBody.Builder()
                        .add("address", content)
                        .add("id", intent.getStringExtra("id"))
                        .build()

                    val request = Request.Builder()
                        .url(UrlConst.user_address_update)
                        .tag(this)
                        .post(body)
                        .build()

                    showLoadingDialog(false)
                    OkHttpUtil.post(this, request, object : ResultCallBack<Base>() {
                        override fun success(t: Base) {
                            dismissLoadingDialog()
                            if (t.code == cn.calnelor.baselibrary.Code.SUCCESS.code) {
                                setResult(Activity.RESULT_OK)
                                finish()
                            }
                        }

                        override fun error(msg: String) {
                            dismissLoadingDialog()
                        }
                    })
                } else if (type === Type.user_pwd_init) {
                    // The password has already passed RegexUtils.checkPassword in the listener
                    // above.
                    val body = FormBody.Builder()
                        .add("password", content)
                        .build()

                    val request = Request.Builder()
                        .url(UrlConst.personal_userinfo_pwd_init)
                        .tag(this)
                        .post(body)
                        .build()

                    showLoadingDialog(false)
                    OkHttpUtil.post(this, request, object : ResultCallBack<Base>() {
                        override fun success(t: Base) {
                            dismissLoadingDialog()
                            if (t.code == cn.calnelor.baselibrary.Code.SUCCESS.code) {
                                setResult(Activity.RESULT_OK)
                                finish()
                            }
                        }

                        override fun error(msg: String) {
                            dismissLoadingDialog()
                        }
                    })
                }
            }
        }
    }
}

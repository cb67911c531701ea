/*
 * Requests an SMS verification code for a mobile number, then runs a 60-second countdown on a
 * TextView. post sends a signed form request, and its callbacks only post a message code to
 * handler. handleMessage runs on the Handler's looper thread and changes the view there. A
 * java.util.Timer thread lowers currentTime and posts updateTime, so the view is never touched
 * from the timer thread. destory should be called when the owner goes away, so that the timer,
 * queued messages, dialog and request all stop.
 */
package com.rennono.user

import android.content.Context
import android.os.Handler
import android.os.Message
import android.widget.TextView

import cn.calnelor.baselibrary.BaseUserInterface
import cn.calnelor.baselibrary.Code
import cn.calnelor.baselibrary.LoadingDialogHelper
import cn.calnelor.baselibrary.okhttp.OkHttpUtil
import cn.calnelor.baselibrary.okhttp.callBack.ResultCallBack
import cn.calnelor.baselibrary.util.Md5Util

import com.rennono.user.bean.AuthCode

import java.util.Timer
import java.util.TimerTask

import okhttp3.FormBody
import okhttp3.Request

class AuthCodeManager(
        val context: Context,
        val tv: TextView,
        val baseUserInterface: BaseUserInterface,
        val loadingDialogHelper: LoadingDialogHelper) : Handler.Callback {
    /**
     * These are the Message.what codes that post and the timer send to handler, and handleMessage
     * switches on them.
     */
    val sendSuccess: Int = 1000
    val error: Int = 1004
    val updateTime: Int = 1003

    var timer: Timer? = null
    /**
     * Holds the text captured at construction, which is restored when the countdown ends or a
     * request fails.
     */
    val initText = tv.text
    lateinit var handler: Handler

    val maxTime = 60
    var currentTime = maxTime


    init {
        // Handler(this) binds to the constructing thread's looper, so the manager has to be
        // created on a looper thread such as the main thread.
        handler = Handler(this)
    }

    override fun handleMessage(msg: Message?): Boolean {
        when (msg?.what) {
            sendSuccess -> {
                baseUserInterface.toast(context.getString(R.string.hint_authcode_send_success))
                tv.isClickable = false

                timer?.cancel()
                timer = Timer()
                timer?.schedule(object : TimerTask() {
                    override fun run() {
                        // currentTime stops dropping at 1, but the timer keeps posting. For
                        // example, from 60 the ticks show 59S, 58S and so on, and after 59 ticks
                        // the value 1 restores initText.
                        if (currentTime > 1) {
                            currentTime -= 1
                        }
                        handler.sendEmptyMessage(updateTime)
                    }
                }, 1000, 1000)
            }
            error -> {
                tv.text = initText
                tv.isClickable = true
            }
            updateTime -> {
                if (currentTime == 1) {
                    tv.text = initText
                    tv.isClickable = true
                } else {
                    tv.text = "${currentTime}S"
                }
            }
        }

        // Returning false lets the Handler's own handleMessage see the message as well.
        return false
    }

    fun destory() {
        loadingDialogHelper.dismissLoadingDialog()
        OkHttpUtil.cancle(context)
        timer?.cancel()
        timer = null
        // Drops queued updateTime messages so that none changes tv after teardown.
        handler.removeCallbacksAndMessages(null)
    }

    fun post(mobile: String, type: Type) {
        loadingDialogHelper.showLoadingDialog(false)
        // Each new request restarts the countdown from maxTime.
        currentTime = maxTime
        val time = System.currentTimeMillis().toString()
        // The sign is an MD5 over mobile, the position string and the timestamp, wrapped in a
        // fixed key string. The same time value has to go in both the timestamp field and the
        // sign.
        val requestBody = FormBody.Builder()
                .add("timestamp", time)
                .add("mobile", mobile)
                .add("position", type.typeStr)
                .add("sign", Md5Util.MD5("SIGN_KEY" + mobile + type.typeStr + time + "SIGN_KEY"))
                .build()
        // The request is tagged with context so that OkHttpUtil.cancle(context) in destory can
        // cancel it.
        val request: Request = Request.Builder()
                .url(UrlConst.sendsms)
                .tag(context)
                .post(requestBody)
                .build()
        OkHttpUtil.post(context, request, object : ResultCallBack<AuthCode>() {
            override fun success(t: AuthCode) {
                loadingDialogHelper.dismissLoadingDialog()
                // A reply whose code is not Code.SUCCESS is handled like a transport error and
                // makes tv clickable again.
                if (t.code == Code.SUCCESS.code) {
                    handler.sendEmptyMessage(sendSuccess)
                } else {
                    handler.sendEmptyMessage(error)
                }
            }

            override fun error(msg: String) {
                loadingDialogHelper.dismissLoadingDialog()
                handler.sendEmptyMessage(error)
            }

        })
    }

    /**
     * typeStr is sent as position and is also part of the sign.
     */
    enum class Type(val typeStr: String) {
        register("register"),
        updatePwd("updatePwd"),
        updateMoible("updateMoible"),
        forgetPwd("forgetPwd"),
        wxbind("wxbind")
    }
}

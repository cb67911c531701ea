/*
 * Submits a refund amount for the record whose id arrives as the "asid" intent extra. The amount
 * comes from moneyET, which has a MoneyTextWatcher attached. The amount and asid are posted as a
 * form through OkHttpUtil. A success code sets RESULT_OK and finishes the activity; any other
 * reply or an error only closes the loading dialog.
 */
package com.rennono.user.activity

import android.app.Activity
import android.os.Bundle
import android.view.View

import cn.calnelor.baselibrary.Code
import cn.calnelor.baselibrary.ToolbarManager
import cn.calnelor.baselibrary.listener.MoneyTextWatcher
import cn.calnelor.baselibrary.okhttp.OkHttpUtil
import cn.calnelor.baselibrary.okhttp.callBack.ResultCallBack
import cn.calnelor.baselibrary.util.RegexUtils

import com.rennono.user.AppBaseActivity
import com.rennono.user.R
import com.rennono.user.UrlConst
import com.rennono.user.bean.tag.BaseV2

import kotlinx.android.synthetic.main.activity_submit_consult_refund_money.*

import okhttp3.FormBody
import okhttp3.Request

class SubmitConsultRefundMoneyActivity : AppBaseActivity() {
    /**
     * Read from the intent in onCreate, before the submit button can call post().
     */
    private lateinit var asid: String
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        asid = intent.getStringExtra("asid")
        setContentView(R.layout.activity_submit_consult_refund_money)
        ToolbarManager.get().into(this).title(R.string.submit_consult_refund_money)
        
        submitB.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                post()
            }
        })

        moneyET.addTextChangedListener(MoneyTextWatcher(moneyET))

    }

    /**
     * The loading dialog opens before validation, so the empty-input path has to dismiss it again
     * before returning.
     */
    private fun post() {
        showLoadingDialog(false)
        val money = moneyET.text.toString()
        // Only emptiness is checked here. Any other formatting comes from the watcher on moneyET.
        if (RegexUtils.isEmpty(money)) {
            dismissLoadingDialog()
            toast(getString(R.string.hint_input_not_null))
            return
        }
        // Form fields "money" and "asid" are posted to the refund-commit URL, and the request is
        // tagged with this activity instance.
        val request = Request.Builder()
                .url(UrlConst.personal_mybeans_refund_commit_money)
                .tag(this)
                .post(FormBody.Builder()
                        .add("money", money)
                        .add("asid", asid)
                        .build())
                .build()
        OkHttpUtil.post(this, request, object : ResultCallBack<BaseV2>() {
            override fun success(result: BaseV2) {
                dismissLoadingDialog()
                // Non-success codes only dismiss the dialog and leave the screen open.
                when (result.code) {
                    Code.SUCCESS.code -> {
                        setResult(Activity.RESULT_OK)
                        finish()
                    }
                }
            }

            // The error message is not used here; only the dialog is closed.
            override fun error(message: String) {
                dismissLoadingDialog()
            }
        })

    }
}

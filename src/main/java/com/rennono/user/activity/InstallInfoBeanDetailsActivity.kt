/*
 * Lets the user enter installation details for the ticket passed as the "utid" extra. onCreate
 * shows the ticket's current details through an InfoAdapter loaded by refresh, and the submit
 * button runs postSubmit. postSubmit checks the house, parking space and phone fields in order and
 * posts them as a form. Only a reply with the success code sets RESULT_OK and swaps this screen
 * for InstallInfoBeanAlreadySubmitDetailsActivity with the same ticket id. Any other reply, or a
 * network error, just closes the loading dialog and leaves the form as it was.
 */
package com.rennono.user.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button

import cn.calnelor.baselibrary.Code
import cn.calnelor.baselibrary.ToolbarManager
import cn.calnelor.baselibrary.okhttp.OkHttpUtil
import cn.calnelor.baselibrary.okhttp.callBack.ResultCallBack
import cn.calnelor.baselibrary.util.RegexUtils
import cn.calnelor.baselibrary.view.ClearEditText

import com.rennono.user.AppBaseActivity
import com.rennono.user.R
import com.rennono.user.UrlConst
import com.rennono.user.adapter.InfoAdapter
import com.rennono.user.bean.InfoItemBean
import com.rennono.user.bean.tag.BaseV2

import java.util.ArrayList

import okhttp3.FormBody
import okhttp3.Request

/**
 * 填写安装信息
 */
class InstallInfoBeanDetailsActivity : AppBaseActivity() {

    private val data = ArrayList<InfoItemBean>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_install_info_bean_details)
        ToolbarManager.get().into(this@InstallInfoBeanDetailsActivity).title(R.string.install_info)

        with(findViewById<RecyclerView>(R.id.installInfoBeanOrderInfoRV)) {
            adapter = InfoAdapter(data, this@InstallInfoBeanDetailsActivity)
            layoutManager = LinearLayoutManager(this@InstallInfoBeanDetailsActivity)
        }

        findViewById<Button>(R.id.submitB).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                postSubmit()
            }

        })


        refresh()
    }

    override fun refresh() {
        super.refresh()
        post()
    }

    private fun postSubmit() {
        val house = findViewById<ClearEditText>(R.id.et00).text.toString()
        // Each empty field stops the submit and toasts that field's own hint, so only the first
        // missing field is reported.
        if (RegexUtils.isEmpty(house)) {
            toast(findViewById<ClearEditText>(R.id.et00).hint)
            return
        }
        val parkingSpace = findViewById<ClearEditText>(R.id.et01).text.toString()
        if (RegexUtils.isEmpty(parkingSpace)) {
            toast(findViewById<ClearEditText>(R.id.et01).hint)
            return
        }
        val phone = findViewById<ClearEditText>(R.id.et02).text.toString()
        if (RegexUtils.isEmpty(phone)) {
            toast(findViewById<ClearEditText>(R.id.et02).hint)
            return
        }
        // The phone format is checked only after the phone is known to be non-empty.
        if (!RegexUtils.checkMobile(phone)) {
            toast(getString(R.string.hint_phone_error))
            return
        }

        // The dialog shown here is dismissed on both the success and error paths below.
        showLoadingDialog(false)
        OkHttpUtil.post(this@InstallInfoBeanDetailsActivity, Request.Builder()
                .url(UrlConst.personal_mybeans_commit_install)
                .tag(this@InstallInfoBeanDetailsActivity)
                .post(FormBody.Builder()
                        .add("uticketid", intent.getStringExtra("utid"))
                        .add("house", house)
                        .add("parkingSpace", parkingSpace)
                        .add("contactNumber", phone)
                        .build()
                ).build(), object : ResultCallBack<BaseV2>() {
            // A reply with a non-success code only closes the dialog; the user stays on the form
            // with no message.
            override fun success(t: BaseV2) {
                dismissLoadingDialog()
                if (t.code == Code.SUCCESS.code) {
                    // The result is set before finish so the calling screen receives RESULT_OK;
                    // the new activity gets the same utid so it shows the stored entry.
                    setResult(Activity.RESULT_OK)
                    finish()
                    startActivity(Intent(this@InstallInfoBeanDetailsActivity, InstallInfoBeanAlreadySubmitDetailsActivity::class.java).apply {
                        putExtra("utid", this@InstallInfoBeanDetailsActivity.intent.getStringExtra("utid"))
                    })
                }
            }

            override fun error(msg: String) {
                dismissLoadingDialog()
            }
        })
    }

    private fun post() {
        (findViewById<RecyclerView>(R.id.installInfoBeanOrderInfoRV).adapter as InfoAdapter).load(UrlConst.personal_mybeans_detail, intent.getStringExtra("utid"))
    }
}

/*
 * Lets the user enter return-shipping details for an after-sale request identified by the "asid"
 * intent extra. On creation, and on each refresh, it loads the available logistic companies and
 * converts them into popup items. Those items are stored in a list held in the company row's view
 * tag, which the load, the row click and the error path all read through that tag. Picking a
 * company sets the express id. Submitting checks the tracking number, the phone and the express id
 * in turn, then posts them; on success it returns RESULT_OK to the caller and closes.
 */
package com.rennono.user.activity

import android.app.Activity
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView

import cn.calnelor.baselibrary.Code
import cn.calnelor.baselibrary.ToolbarManager
import cn.calnelor.baselibrary.okhttp.OkHttpUtil
import cn.calnelor.baselibrary.okhttp.callBack.ResultCallBack
import cn.calnelor.baselibrary.progressactivity.ProgressLinearLayout
import cn.calnelor.baselibrary.util.RegexUtils
import cn.calnelor.baselibrary.widget.popupWindow.MePopupWindow

import com.rennono.user.AppBaseActivity
import com.rennono.user.R
import com.rennono.user.UrlConst
import com.rennono.user.bean.personal_mybeans_refund_get_expresslist
import com.rennono.user.bean.tag.BaseV2

import okhttp3.FormBody
import okhttp3.Request

class AddReturnOfGoodsInfoActivity : AppBaseActivity(), View.OnClickListener {
    /**
     * Id of the chosen logistic company. It stays null until the list loads with at least one
     * entry or the user picks one, and while it is null submission is blocked.
     */
    private var express: String? = null
    /**
     * Assigned in onCreate from the intent and sent unchanged as the "asid" form field on submit.
     */
    private lateinit var asid: String

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.submitB -> {
                postSubmit()
            }
            R.id.logisticCompanyRL -> {
                // These items are the same list object that onCreate stored in the tag and that
                // post() fills, so a tap before the load finishes finds it empty and does nothing.
                val itemsRl = findViewById<RelativeLayout>(R.id.logisticCompanyRL).tag as ArrayList<MePopupWindow.Item>
                if (itemsRl.isNotEmpty()) {
                    // The first item is passed as the popup's initial selection, matching the
                    // company that post() already chose by default.
                    MePopupWindow(this, itemsRl.toTypedArray(),"物流公司", itemsRl[0]).apply {
                        showAtLocation(v,Gravity.BOTTOM,0,0)
                    }.setOnItemClickListener(object : MePopupWindow.OnItemClickListener{
                        override fun onClick(v: View, index: Int, item: MePopupWindow.Item) {
                            // Each item carries its DataBean as its payload, set when post() built
                            // the items, so the cast recovers the company's name and id.
                            val any = item.any as personal_mybeans_refund_get_expresslist.DataBean
                            findViewById<TextView>(R.id.logisticCompanyTV).text = any.name
                            express = any.id
                        }

                    })
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_return_of_goods_info)
        // The caller must supply "asid", because the property is lateinit and is read when the
        // form is submitted.
        asid = intent.getStringExtra("asid")
        ToolbarManager.get().into(this).title(R.string.add_return_of_goods_info)
        val logisticCompanyRL = findViewById<RelativeLayout>(R.id.logisticCompanyRL)
        // the popup items for the logistic companies are kept in the layout's tag
        val itemsRl = ArrayList<MePopupWindow.Item>()
        // The list is created once here; later loads clear and refill this same instance instead
        // of replacing the tag.
        logisticCompanyRL.tag = itemsRl
        logisticCompanyRL.setOnClickListener(this)
        findViewById<Button>(R.id.submitB).setOnClickListener(this)
        refresh()
    }
    override fun refresh() {
        super.refresh()
        post()
    }
    /**
     * Clears the items before the request, so a refresh never stacks old entries under the new
     * ones.
     */
    private fun post() {
        findViewById<ProgressLinearLayout>(R.id.progressL).showLoading()
        val itemsRl = findViewById<RelativeLayout>(R.id.logisticCompanyRL).tag as ArrayList<MePopupWindow.Item>
        itemsRl.clear()
        OkHttpUtil.post(this, Request.Builder()
                .url(UrlConst.personal_mybeans_refund_get_expresslist)
                .tag(this)
                .post(FormBody.Builder().build())
                .build(), object : ResultCallBack<personal_mybeans_refund_get_expresslist>() {
            override fun success(t: personal_mybeans_refund_get_expresslist) {
                findViewById<ProgressLinearLayout>(R.id.progressL).showContent()
                // A response with a non-success code leaves the items empty and express unchanged,
                // although the loading view is still dismissed.
                if (t.code == Code.SUCCESS.code) {
                    t.data?.let { data ->
                        if (data.isNotEmpty()) {
                            // Defaults to the first company, so the user can submit without
                            // opening the popup. For example, for the list [A, B], express becomes
                            // A's id.
                            express = data[0].id
                            val itemsRl = findViewById<RelativeLayout>(R.id.logisticCompanyRL).tag as ArrayList<MePopupWindow.Item>
                            data.forEach { itemsRl.add(MePopupWindow.Item(it.name,it)) }
                        }
                    }
                }
            }
            override fun error(msg: String) {
                findViewById<ProgressLinearLayout>(R.id.progressL).showContent()
                val itemsRl = findViewById<RelativeLayout>(R.id.logisticCompanyRL).tag as ArrayList<MePopupWindow.Item>
                // Clears the items again after a failed request, so the row opens nothing until a
                // later refresh succeeds.
                itemsRl.clear()
            }

        })
    }
    /**
     * Checks are ordered as tracking number, then phone, then company, and the first one that
     * fails shows a toast and stops before any request or dialog.
     */
    private fun postSubmit() {
        val idETStr = findViewById<EditText>(R.id.idET).text.toString()
        if (RegexUtils.isEmpty(idETStr)) {
            toast(getString(R.string.hint_input_not_null))
            return
        }
        val contactPhoneETStr = findViewById<EditText>(R.id.contactPhoneET).text.toString()
        // RegexUtils.checkMobile decides whether the phone is valid, and an invalid phone shows
        // the same hint as an empty field.
        if (!RegexUtils.checkMobile(contactPhoneETStr)) {
            toast(getString(R.string.hint_input_not_null))
            return
        }
        if (express == null) {
            toast("请选择物流公司")
            return
        }
        // The dialog is dismissed in both callbacks, so it never stays on screen after the request
        // ends.
        showLoadingDialog(false)

        OkHttpUtil.post(this, Request.Builder()
                .url(UrlConst.personal_mybeans_refund_commit_express)
                .tag(this)
                .post(FormBody.Builder().apply {
                    add("asid",asid)
                    // The null check above makes this assertion hold on the main thread.
                    add("express",express!!)
                    add("expressCode",idETStr)
                    add("contactNumber",contactPhoneETStr)
                }.build())
                .build(), object : ResultCallBack<BaseV2>(){
            override fun success(t: BaseV2) {
                dismissLoadingDialog()
                if (t.code == Code.SUCCESS.code) {
                    // Only a success code closes the screen. Any other code just hides the dialog
                    // and keeps the form filled in for another try.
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

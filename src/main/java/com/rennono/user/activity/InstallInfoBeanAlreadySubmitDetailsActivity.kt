package com.rennono.user.activity

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.TextView

import cn.calnelor.baselibrary.Code
import cn.calnelor.baselibrary.ToolbarManager
import cn.calnelor.baselibrary.okhttp.OkHttpUtil
import cn.calnelor.baselibrary.okhttp.callBack.ResultCallBack

import com.rennono.user.AppBaseActivity
import com.rennono.user.R
import com.rennono.user.UrlConst
import com.rennono.user.adapter.InfoAdapter
import com.rennono.user.bean.BaseV3
import com.rennono.user.bean.InfoItemBean

import java.util.ArrayList

import okhttp3.FormBody
import okhttp3.Request

/**
 * 安装信息已填写完成后的详情页
 */
class InstallInfoBeanAlreadySubmitDetailsActivity : AppBaseActivity() {

    /**
     * The adapter holds this same list, so anything added to it must be followed by an adapter
     * notify to appear on screen.
     */
    private val data = ArrayList<InfoItemBean>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_install_info_bean_already_submit_details)
        ToolbarManager.get().into(this@InstallInfoBeanAlreadySubmitDetailsActivity).title(R.string.details)

        // This screen is only reached after a successful submit, so the state text is fixed rather
        // than read from data.
        findViewById<TextView>(R.id.stateTV).text = "已填写完成"

        with(findViewById<RecyclerView>(R.id.installInfoBeanOrderInfoRV)) {
            adapter = InfoAdapter(data, this@InstallInfoBeanAlreadySubmitDetailsActivity)
            layoutManager = LinearLayoutManager(this@InstallInfoBeanAlreadySubmitDetailsActivity)
        }

        // Loading goes through refresh() so a later pull or retry takes the same path as the first
        // load.
        refresh()
    }

    override fun refresh() {
        super.refresh()
        post()
    }

    private fun post() {
        OkHttpUtil.post(this, Request.Builder()
                .url(UrlConst.personal_mybeans_detail)
                .tag(this)
                .post(FormBody.Builder().add("utid", intent.getStringExtra("utid")).build())
                .build(), object : ResultCallBack<BaseV3<List<String>>>() {
            override fun success(t: BaseV3<List<String>>) {
                if (t.code == Code.SUCCESS.code) {
                    data.clear()
                    t.data?.forEach { data.add(InfoItemBean(it)) }
                    findViewById<RecyclerView>(R.id.installInfoBeanOrderInfoRV).adapter?.notifyDataSetChanged()
                }
            }

            override fun error(msg: String) {
            }
        })
    }
}

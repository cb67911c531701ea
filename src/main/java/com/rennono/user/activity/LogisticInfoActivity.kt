package com.rennono.user.activity

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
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
import okhttp3.FormBody
import okhttp3.Request

/**
 * Shows logistic entries in a vertical list backed by the data list.
 */
class LogisticInfoActivity : AppBaseActivity() {
    private val data = ArrayList<InfoItemBean>()
    private lateinit var infoAdapter: InfoAdapter

    override
    fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_logistic_info)
        ToolbarManager.get().into(this).title(R.string.logistic_info)
        val rv = findViewById<RecyclerView>(R.id.rv)
        // The adapter holds the same list instance, so filling data and notifying the adapter
        // updates the view.
        infoAdapter = InfoAdapter(data, this)
        rv.adapter = infoAdapter
        rv.layoutManager = LinearLayoutManager(this)

        // Content is loaded once on creation through the same path the base refresh uses.
        refresh()
    }

    override
    fun refresh() {
        super.refresh()
        post()
    }

    private fun post() {
        OkHttpUtil.post(this, Request.Builder()
                .url(UrlConst.personal_mybeans_logistics)
                .tag(this)
                .post(FormBody.Builder().add("utid", intent.getStringExtra("utid")).build())
                .build(), object : ResultCallBack<BaseV3<List<String>>>() {
            override fun success(t: BaseV3<List<String>>) {
                if (t.code == Code.SUCCESS.code) {
                    data.clear()
                    t.data?.forEach { data.add(InfoItemBean(it)) }
                    infoAdapter.notifyDataSetChanged()
                }
            }

            override fun error(msg: String) {
            }
        })
    }
}

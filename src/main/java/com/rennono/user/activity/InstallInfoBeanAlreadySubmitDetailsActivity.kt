/*
 * Shows the details of an installation entry that has already been submitted. onCreate sets the
 * title and a fixed completed state and attaches an InfoAdapter over the data list. It then calls
 * refresh, which asks the adapter to load the detail URL for the "utid" extra.
 */
package com.rennono.user.activity

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.TextView

import cn.calnelor.baselibrary.ToolbarManager

import com.rennono.user.AppBaseActivity
import com.rennono.user.R
import com.rennono.user.UrlConst
import com.rennono.user.adapter.InfoAdapter
import com.rennono.user.bean.InfoItemBean

import java.util.ArrayList

/**
 * 安装信息已填写完成后的详情页
 */
class InstallInfoBeanAlreadySubmitDetailsActivity : AppBaseActivity() {

    /**
     * Handed to InfoAdapter as its backing list; this activity never writes to it itself.
     */
    private val data = ArrayList<InfoItemBean>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_install_info_bean_already_submit_details)
        ToolbarManager.get().into(this@InstallInfoBeanAlreadySubmitDetailsActivity).title(R.string.details)

        findViewById<TextView>(R.id.stateTV).text = "已填写完成"

        with(findViewById<RecyclerView>(R.id.installInfoBeanOrderInfoRV)) {
            adapter = InfoAdapter(data, this@InstallInfoBeanAlreadySubmitDetailsActivity)
            layoutManager = LinearLayoutManager(this@InstallInfoBeanAlreadySubmitDetailsActivity)
        }

        refresh()
    }

    /**
     * Overrides the base refresh so that every refresh also reloads the detail through post().
     */
    override fun refresh() {
        super.refresh()
        post()
    }

    /**
     * The adapter cast holds because onCreate installs an InfoAdapter before the first refresh.
     */
    private fun post() {
        (findViewById<RecyclerView>(R.id.installInfoBeanOrderInfoRV).adapter as InfoAdapter).load(UrlConst.personal_mybeans_detail, intent.getStringExtra("utid"))
    }
}

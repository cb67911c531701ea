/*
 * Shows the logistics entries for the record whose id arrives in the "utid" intent extra. The list
 * held by this activity is handed to InfoAdapter, which loads from
 * UrlConst.personal_mybeans_logistics. Every refresh, including the first one from onCreate, asks
 * the adapter to load again.
 */
package com.rennono.user.activity

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import cn.calnelor.baselibrary.ToolbarManager
import com.rennono.user.AppBaseActivity
import com.rennono.user.R
import com.rennono.user.UrlConst
import com.rennono.user.adapter.InfoAdapter
import com.rennono.user.bean.InfoItemBean

class LogisticInfoActivity : AppBaseActivity() {
    /**
     * The same list object is passed to InfoAdapter, so the adapter works on this instance.
     */
    private val data = ArrayList<InfoItemBean>()
    private lateinit var infoAdapter: InfoAdapter

    override
    fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_logistic_info)
        ToolbarManager.get().into(this).title(R.string.logistic_info)
        val rv = findViewById<RecyclerView>(R.id.rv)
        infoAdapter = InfoAdapter(data, this)
        rv.adapter = infoAdapter
        rv.layoutManager = LinearLayoutManager(this)

        // Runs after the adapter is created, since post uses the lateinit infoAdapter.
        refresh()
    }

    override
    fun refresh() {
        super.refresh()
        post()
    }

    private fun post() {
        // The utid extra is read on each call, so every refresh loads the same record.
        infoAdapter.load(UrlConst.personal_mybeans_logistics, intent.getStringExtra("utid"))
    }
}

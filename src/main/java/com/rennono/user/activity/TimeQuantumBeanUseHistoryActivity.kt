/*
 * Shows the usage history of one user product, grouped by time. The product is given by the
 * "userProductId" extra. refresh() fetches the grouped records and flattens them into one mixed
 * list shared with the adapter: a time header, then that group's entries. The RecyclerView pins
 * the header rows. progressConstraintLayout switches between loading, content and error. The list
 * reloads on create, on any refresh() call, and when an activity started with REQUEST_CODE_COMMENT
 * returns RESULT_OK.
 */
package com.rennono.user.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager

import cn.calnelor.baselibrary.BaseConst
import cn.calnelor.baselibrary.Code
import cn.calnelor.baselibrary.ToolbarManager
import cn.calnelor.baselibrary.beanV2.BaseV4
import cn.calnelor.basemodule.CustomDisposableObserver

import com.rennono.user.AppBaseActivity
import com.rennono.user.R
import com.rennono.user.adapter.myBean.TimeQuantumBeanUseHistoryAdapter
import com.rennono.user.beanV2.bean.app_user_useRecordDetail
import com.rennono.user.service.rennono.life.user.AppUserService
import com.oushangfeng.pinnedsectionitemdecoration.PinnedHeaderItemDecoration

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_time_quantum_bean_use_history.*

class TimeQuantumBeanUseHistoryActivity : AppBaseActivity() {
    companion object {
        /**
         * A result for this request code with RESULT_OK triggers a reload. Other results are
         * ignored.
         */
        const val REQUEST_CODE_COMMENT = 1003
    }

    // Holds time headers and record entries interleaved. The adapter gets this same list, so
    // refresh() clears and refills it in place and then notifies the adapter.
    private val data = ArrayList<Any>()
    private lateinit var timeQuantumBeanUseHistoryAdapter: TimeQuantumBeanUseHistoryAdapter
    // Readable from outside, but set only in onCreate from the intent extra.
    lateinit var userProductId: String
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCustomContentView(R.layout.activity_time_quantum_bean_use_history)
        ToolbarManager.get().into(this).title(R.string.use_history)
        userProductId = intent.getStringExtra("userProductId")
        // apply stores the adapter in the field so refresh() can notify it later.
        rv.adapter = TimeQuantumBeanUseHistoryAdapter(this, data).apply {
            timeQuantumBeanUseHistoryAdapter = this
        }
        // The decoration pins rows of view type 3, so time headers are pinned only if the adapter
        // reports that type for them.
        rv.layoutManager = LinearLayoutManager(rv.context)
        // view type of the pinned time headers
        rv.addItemDecoration(PinnedHeaderItemDecoration.Builder(3)
                .setDividerId(R.drawable.divider_main_y)
                .enableDivider(true)
                .create())
        refresh()
    }

    // Calls super.refresh() first. A new AppUserService proxy is created on every call.
    override fun refresh() {
        super.refresh()
        progressConstraintLayout.showLoading()
        val appUserService = BaseConst.RETROFIT.create(AppUserService::class.java)
        val observable = appUserService.app_user_useRecordDetail(mapOf(
                "userProductId" to userProductId,
                "" to ""
        ))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        val o = object : CustomDisposableObserver<BaseV4<ArrayList<app_user_useRecordDetail>>>() {
            override fun onNext(t: BaseV4<ArrayList<app_user_useRecordDetail>>) {
                super.onNext(t)
                when (t.code) {
                    Code.SUCCESS.code -> {
                        progressConstraintLayout.showContent()
                        // Rows are cleared only on success, so a failed reload keeps the old rows
                        // behind the error view.
                        data.clear()
                        val list = t.data
                        if (!list.isNullOrEmpty()) {
                            // Flattening example: the groups [{time A, list [r1, r2]}, {time B,
                            // empty list}] give data = [A, r1, r2, B]. A header is added even when
                            // its list is empty, and null groups are skipped.
                            for (i in list.indices) {
                                val mList = list[i]
                                if (mList != null) {
                                    //日期
                                    val time = mList.time
                                    data.add(time)
                                    //列表
                                    val list1 = mList.list
                                    if (!list1.isNullOrEmpty()) {
                                        data.addAll(list1)
                                    }
                                }
                            }
                        }
                        // A full notify is used because the whole list was rebuilt.
                        timeQuantumBeanUseHistoryAdapter.notifyDataSetChanged()
                    }
                    else -> {
                        // Any non-success code shows the error state, just as a transport failure
                        // does in onError.
                        showError(progressConstraintLayout)
                    }
                }
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                showError(progressConstraintLayout)
            }
        }
        compositeDisposable.add(o)
        observable.subscribe(o)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            REQUEST_CODE_COMMENT -> if (resultCode == Activity.RESULT_OK) {
                refresh()
            }
        }
    }
}

/*
 * Lists the user's saved receiving addresses and reloads them from the user service each time the
 * screen resumes. The adapter shares the activity's data list, so each response clears and refills
 * that list before the adapter is notified. Tapping an item's edit control opens
 * EditAddressActivity, and the add button opens it in create mode. When the screen is started with
 * type "select", tapping an item returns that address to the caller and closes the screen.
 * Subscriptions go into compositeDisposable.
 */
package com.rennono.user.activity

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button

import cn.calnelor.baselibrary.BaseConst
import cn.calnelor.baselibrary.Code
import cn.calnelor.baselibrary.LLog
import cn.calnelor.baselibrary.ToolbarManager
import cn.calnelor.baselibrary.beanV2.BaseV4
import cn.calnelor.baselibrary.progressactivity.ProgressConstraintLayout
import cn.calnelor.basemodule.CustomDisposableObserver

import com.rennono.user.AppBaseActivity
import com.rennono.user.R
import com.rennono.user.adapter.AddressManagerAdapter
import com.rennono.user.beanV2.app_user_listUserReceiveAddr
import com.rennono.user.decoration.SimpleDividerItemDecoration
import com.rennono.user.service.rennono.life.user.UserAppService

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.Serializable

class AddressManagerActivity : AppBaseActivity() {
    companion object {
        private const val TAG = "AddressManagerActivity"
    }
    /**
     * This same list instance is handed to the adapter, so it must be changed in place and never
     * reassigned.
     */
    private val data: ArrayList<app_user_listUserReceiveAddr> = ArrayList()
    /**
     * Makes the full loading view appear only on the first load, so reloads on later resumes don't
     * blank out the list.
     */
    private var isFirst = true
    private lateinit var addressManagerAdapter: AddressManagerAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_address_manager)
        ToolbarManager.get().into(this).title(R.string.receiving_info)
        addressManagerAdapter = AddressManagerAdapter(this,data, View.OnClickListener {
            // The adapter is expected to put the item's bean in the clicked view's tag, and it is
            // passed on for editing.
            val dataBean = it.tag as app_user_listUserReceiveAddr
            startActivity(Intent(this, EditAddressActivity::class.java).apply {
                putExtra("dataBean", dataBean)
            })
        },if (intent.getStringExtra("type")=="select"){
            View.OnClickListener {
                setResult(RESULT_OK, Intent().apply {
                    putExtra("data",it.tag as Serializable)
                })
                finish()
            }
        }else{
            null
        })
        findViewById<RecyclerView>(R.id.rv).apply {
            layoutManager = LinearLayoutManager(this@AddressManagerActivity)
            adapter = addressManagerAdapter
            addItemDecoration(SimpleDividerItemDecoration(this@AddressManagerActivity, DividerItemDecoration.VERTICAL))
        }

        findViewById<Button>(R.id.addAddressB).setOnClickListener {
            val intent = Intent(this, EditAddressActivity::class.java).apply {
                putExtra("isEdit", false)
                // A new address is marked default only when no addresses are loaded yet. For
                // example, an empty list sends isdefault=1, while three addresses send 0.
                putExtra("isdefault", if (this@AddressManagerActivity.data.size == 0) 1 else 0)
            }
            startActivity(intent)
        }
    }

    override fun refresh() {
        super.refresh()
        post()
    }

    /**
     * Reloading on every resume picks up addresses added or edited in EditAddressActivity when the
     * user comes back. This includes the first resume right after onCreate.
     */
    override fun onResume() {
        super.onResume()
        refresh()
        LLog.d(TAG, "onResume()")
    }

    private fun post() {
        if (isFirst) {
            isFirst = false
            findViewById<ProgressConstraintLayout>(R.id.progressL).showLoading()
        }

        val disposable = BaseConst.RETROFIT.create(UserAppService::class.java)
                .app_user_listUserReceiveAddr()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : CustomDisposableObserver<BaseV4<ArrayList<app_user_listUserReceiveAddr>>>() {
                    override fun onNext(t: BaseV4<ArrayList<app_user_listUserReceiveAddr>>) {
                        super.onNext(t)
                        findViewById<ProgressConstraintLayout>(R.id.progressL).showContent()
                        // The list is cleared before the code is checked, so a non-success
                        // response shows an empty list instead of stale entries.
                        data.clear()
                        if (t.code == Code.SUCCESS.code) {
                            t.data?.let {data.addAll(it) }
                        }
                        addressManagerAdapter.notifyDataSetChanged()
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        // An error shows the error state on the progress layout and leaves the
                        // data as it was.
                        this@AddressManagerActivity.showError(findViewById<ProgressConstraintLayout>(R.id.progressL))
                    }
                })
        // Tracking the subscription in compositeDisposable lets it be disposed together with the
        // activity's other subscriptions.
        compositeDisposable.add(disposable)
    }
}

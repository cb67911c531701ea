/*
 * Manages the user's list of communities. post loads the list into a shared data list that the
 * adapter shows. postSetDefault and postDelete, called from the rows, and the add and update
 * results from CommunityActivity all go through change. change shows a loading dialog, sends the
 * request and then reloads the list whatever the outcome. A successful change sets RESULT_OK so
 * the screen that opened this one can see that something changed. An update sends oldId, which the
 * adapter must set before it opens CommunityActivity.
 */
package com.rennono.user.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.Button
import cn.calnelor.baselibrary.BaseConst
import cn.calnelor.baselibrary.Code
import cn.calnelor.baselibrary.ToolbarManager
import cn.calnelor.baselibrary.beanV2.BaseV4
import cn.calnelor.baselibrary.progressactivity.ProgressConstraintLayout
import cn.calnelor.basemodule.CustomDisposableObserver
import com.rennono.user.AppBaseActivity
import com.rennono.user.R
import com.rennono.user.adapter.CommunityAddressManagerAdapter
import com.rennono.user.beanV2.app_user_userCommunity
import com.rennono.user.decoration.SimpleDividerItemDecoration
import com.rennono.user.service.rennono.life.user.UserAppService
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 我的小区: the user's communities, one of them the default. Rows are made default, replaced by
 * another community (edit, picked in CommunityActivity) or deleted; the button adds one.
 */
class CommunityAddressManagerActivity : AppBaseActivity() {
    companion object {
        /** Used by CommunityAddressManagerAdapter's edit: the picked community replaces [oldId]. */
        const val REQUEST_CODE_UPDATE = 1001
        /**
         * Request code used by the add button.
         */
        const val REQUEST_CODE_ADD = 1002
    }

    /**
     * The adapter holds this instance, so it is refilled in place.
     */
    private val data = ArrayList<app_user_userCommunity>()
    private lateinit var adapter: CommunityAddressManagerAdapter

    /** The row ("userId") being replaced, set by the adapter before it opens CommunityActivity. */
    var oldId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_community_address_manager)
        ToolbarManager.get().into(this).title(R.string.my_community)
        adapter = CommunityAddressManagerAdapter(this, data)
        findViewById<RecyclerView>(R.id.rv).apply {
            layoutManager = LinearLayoutManager(this@CommunityAddressManagerActivity)
            adapter = this@CommunityAddressManagerActivity.adapter
            addItemDecoration(SimpleDividerItemDecoration(context, LinearLayoutManager.VERTICAL))
        }
        findViewById<Button>(R.id.addCommunityB).setOnClickListener {
            startActivityForResult(Intent(this, CommunityActivity::class.java), REQUEST_CODE_ADD)
        }
        // The loading view appears only on the first load; later reloads after a change rely on
        // the loading dialog and keep the rows visible.
        findViewById<ProgressConstraintLayout>(R.id.progressL).showLoading()
        refresh()
    }

    override fun refresh() {
        super.refresh()
        post()
    }

    private fun post() {
        // The request takes no parameters.
        BaseConst.RETROFIT.create(UserAppService::class.java).app_user_userCommunity()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : CustomDisposableObserver<BaseV4<ArrayList<app_user_userCommunity>>>() {
                    override fun onNext(t: BaseV4<ArrayList<app_user_userCommunity>>) {
                        super.onNext(t)
                        findViewById<ProgressConstraintLayout>(R.id.progressL).showContent()
                        // A non-success code keeps the previous rows but still shows the content
                        // view.
                        if (t.code == Code.SUCCESS.code) {
                            data.clear()
                            t.data?.let { data.addAll(it) }
                            adapter.notifyDataSetChanged()
                        }
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        showError(findViewById<ProgressConstraintLayout>(R.id.progressL))
                    }
                }).also { compositeDisposable.add(it) }
    }

    /**
     * A null id is sent as an empty communityId.
     */
    fun postSetDefault(communityId: String?) {
        change(BaseConst.RETROFIT.create(UserAppService::class.java)
                .app_user_setDefaultCommunity(mapOf("communityId" to (communityId ?: ""))))
    }

    fun postDelete(communityId: String?) {
        change(BaseConst.RETROFIT.create(UserAppService::class.java)
                .app_user_deleteCommunity(mapOf("communityId" to (communityId ?: ""))))
    }

    /** Sends a change and reloads the list after it, whatever the answer, so the rows show the server's state. */
    private fun change(observable: Observable<BaseV4<Any>>) {
        showLoadingDialog(false)
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : CustomDisposableObserver<BaseV4<Any>>() {
                    override fun onNext(t: BaseV4<Any>) {
                        super.onNext(t)
                        dismissLoadingDialog()
                        // Once set, RESULT_OK stays even if a later change fails, because nothing
                        // resets it.
                        if (t.code == Code.SUCCESS.code) setResult(Activity.RESULT_OK)
                        // This reload happens after both a success and a failure code.
                        refresh()
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        dismissLoadingDialog()
                        // The list is also reloaded after a network error.
                        refresh()
                    }
                }).also { compositeDisposable.add(it) }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Read before the result check, because a cancelled pick has no data.
        val communityId = data?.getStringExtra("id")
        // A cancelled pick or a result without "id" sends nothing.
        if (resultCode != Activity.RESULT_OK || communityId == null) return
        val service = BaseConst.RETROFIT.create(UserAppService::class.java)
        when (requestCode) {
            REQUEST_CODE_ADD -> change(service.app_user_addCommunity(mapOf("communityId" to communityId)))
            // If oldId was never set, it is sent as an empty string.
            REQUEST_CODE_UPDATE -> change(service.app_user_updateCommunity(
                    mapOf("oldId" to (oldId ?: ""), "communityId" to communityId)))
        }
    }
}

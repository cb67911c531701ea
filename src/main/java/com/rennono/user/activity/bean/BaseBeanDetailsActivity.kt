/*
 * Shows the details of one purchased item, identified by the "userProductId" intent extra, and
 * loads them in refresh; subclasses bind the result by overriding onPostSuccess. Callers can start
 * two timers. One polls app_user_hasscan every 2 s and reloads the details when the server returns
 * 1, calling serviceRefreshCode on each tick. The other fetches a fresh code at a set period and
 * draws it as a QR image through createQrCode. postApplyBusinessWithPermission inflates a store
 * list, asks for location and takes a single fix, after which onLocationChanged loads the first
 * page and onLoadMore loads later pages; isFront, set by onResume and onPause, gates all timer
 * work.
 */
package com.rennono.user.activity.bean

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.CardView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.calnelor.baselibrary.BaseConst
import cn.calnelor.baselibrary.Code
import cn.calnelor.baselibrary.ToolbarManager
import cn.calnelor.baselibrary.beanV2.BaseV4
import cn.calnelor.baselibrary.beanV2.ScanQRCode
import cn.calnelor.baselibrary.permission.PermissionV2
import cn.calnelor.basemodule.CustomDisposableObserver

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.rennono.user.AppBaseActivity
import com.rennono.user.R
import com.rennono.user.activity.CommentActivity
import com.rennono.user.adapter.InfoAdapter
import com.rennono.user.adapter.applyBusiness.ApplyBusinessAdapter
import com.rennono.user.bean.InfoItemBean
import com.rennono.user.beanV2.app_user_doudoudetail
import com.rennono.user.beanV2.bean.app_user_refreshCode
import com.rennono.user.beanV2.storeProduct_storeList
import com.rennono.user.fragment.applyBusiness.ApplyBusinessFragment
import com.rennono.user.service.rennono.life.store.AppStoreService
import com.rennono.user.service.rennono.life.user.AppUserService
import com.rennono.user.util.AppDividerItemDecorationUtil
import com.google.gson.JsonObject
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.tbruyelle.rxpermissions2.RxPermissions
import com.uuzuche.lib_zxing.activity.CodeUtils

import io.reactivex.CompletableObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.Timer
import java.util.TimerTask

/**
 * The activity passes itself as the location listener, the click listener and the load-more
 * listener, so each of those callbacks arrives in this class.
 */
open class BaseBeanDetailsActivity : AppBaseActivity(), AMapLocationListener, View.OnClickListener, OnLoadMoreListener {

    companion object {
        /**
         * This is the request code used to start CommentActivity. onActivityResult reloads the
         * details for it whatever the result code is.
         */
        const val REQUEST_CODE_COMMENT = 4000
        private const val TAG = "BaseBeanDetailsActivity"
    }

    /**
     * When non-null, this is sent as "productId" in the store-list query; otherwise the key is
     * left out. It is not assigned in this class.
     */
    var productId: String? = null
    /**
     * Taken from the "userProductId" intent extra in onCreate. The details, scan-check,
     * code-refresh, service-refresh and comment requests all depend on it.
     */
    lateinit var userProductId: String

    /**
     * Coordinates are kept as strings for the query map. They are null until a fix succeeds and
     * after a failed fix, and then "lng" and "lat" are left out of the store query.
     */
    private var longitude: String? = null
    private var latitude: String? = null

    private lateinit var aMapLocationClient: AMapLocationClient

    /**
     * Set from the latest successful details load. createQrCode passes it with the code to
     * ScanQRCode.create, so it is null if a QR code is drawn before any refresh has succeeded.
     */
    private var scoreType: String? = null

    /**
     * The timer and its pending request are both kept so that cancelCheckQRCodeTimer can stop
     * polling and each tick can dispose the previous unfinished request.
     */
    var checkQRCodeTimer: Timer? = null
    var checkQRCodeRequestDisposable: Disposable? = null

    /**
     * Private, unlike checkQRCodeTimer. Only startRefreshQRCodeTimer and cancelRefreshQRCodeTimer
     * touch it.
     */
    private var refreshQRCodeTimer: Timer? = null
    var refreshQRCodeRequestDisposable: Disposable? = null

    lateinit var toolbar: ToolbarManager.Toolbar

    /**
     * True only between onResume and onPause. While it is false, timer ticks still fire but do no
     * network work.
     */
    private var isFront: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setCustomContentView(R.layout.activity_base_bean_details)

        userProductId = intent.getStringExtra("userProductId")

        this.toolbar = ToolbarManager.get().into(this).title(intent.getStringExtra("title"))

        // The client is configured here but not started. It is started only in
        // postApplyBusinessWithPermission, after the permission result arrives.
        aMapLocationClient = AMapLocationClient(this).apply {
            setLocationListener(this@BaseBeanDetailsActivity)
            setLocationOption(AMapLocationClientOption().apply {
                locationMode = AMapLocationClientOption.AMapLocationMode.Battery_Saving
                // onLocationChanged stops the client after its first callback, so each start
                // yields one fix rather than a 5000 ms stream.
                interval = 5000
            })
        }
        findViewById<RecyclerView>(R.id.orderInfoRV).apply {
            // The view's tag doubles as the backing list of InfoAdapter. The null check creates
            // the list, layout manager and adapter only once per view.
            if (tag == null) {
                tag = arrayListOf<InfoItemBean>()
                layoutManager = LinearLayoutManager(this@BaseBeanDetailsActivity)
                adapter = InfoAdapter(tag as ArrayList<InfoItemBean>, this@BaseBeanDetailsActivity)
            }
        }

    }

    private fun setFront(front: Boolean) {
        isFront = front
    }

    fun isFront() = isFront

    override fun onResume() {
        super.onResume()
        setFront(true)
    }

    override fun onPause() {
        super.onPause()
        setFront(false)
    }

    /**
     * Shows the loading state, then shows content and calls onPostSuccess on a success code. Any
     * other code, or a thrown error, shows the error state. The observer is added to
     * compositeDisposable so it can be disposed with the activity's other subscriptions.
     */
    override fun refresh() {
        super.refresh()
        progressConstraintLayout.showLoading()
        BaseConst.RETROFIT.create(AppUserService::class.java)
                .app_user_doudoudetail(requestParams)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .apply {
                    val customDisposableObserver = object : CustomDisposableObserver<BaseV4<app_user_doudoudetail>>() {
                        override fun onNext(baseInfo: BaseV4<app_user_doudoudetail>) {
                            super.onNext(baseInfo)
                            if (baseInfo.code == Code.SUCCESS.code) {
                                progressConstraintLayout.showContent()
                                onPostSuccess(baseInfo.data)
                            } else {
                                showError(progressConstraintLayout)
                            }
                        }

                        override fun onError(e: Throwable) {
                            super.onError(e)
                            showError(progressConstraintLayout)
                        }
                    }
                    compositeDisposable.add(customDisposableObserver)
                    subscribe(customDisposableObserver)
                }
    }

    /**
     * Overrides should call super, or scoreType stays stale and the QR payload uses the old value.
     */
    open fun onPostSuccess(data: app_user_doudoudetail) {
        scoreType = data.scoreType
    }

    /**
     * Load-more reuses the same page counter, so it requests the page after the last non-empty
     * one.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        postApplyBusiness()
    }

    /**
     * The next page to request. It starts at 1 and advances only after a non-empty page, so a
     * failed page is requested again on the next load-more.
     */
    private var page = 1

    private lateinit var applyBusinessAdapter: ApplyBusinessAdapter

    /**
     * Shared with ApplyBusinessAdapter. Results are appended, never cleared, so each new location
     * fix adds a further page to the list.
     */
    val data = arrayListOf<storeProduct_storeList>()

    private fun postApplyBusiness() {
        // The sort is fixed to distance and the page size to 12. For example, after two non-empty
        // pages page is 3, and the next call sends pageNo=3.
        BaseConst.RETROFIT.create(AppStoreService::class.java).storeProduct_storeList(mutableMapOf("sort" to ApplyBusinessFragment.Type.DISTANCE.i.toString(),
                "pageNo" to page.toString(),
                "pageSize" to "12").apply {
            longitude?.let {
                put("lng", it)
            }
            latitude?.let {
                put("lat", it)
            }
            productId?.let {
                put("productId", it)
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .apply {
                    val customDisposableObserver = object : CustomDisposableObserver<BaseV4<ArrayList<storeProduct_storeList>>>() {
                        override fun onNext(base: BaseV4<ArrayList<storeProduct_storeList>>) {
                            super.onNext(base)
                            if (base.code == Code.SUCCESS.code) {
                                val list = base.data
                                // On a non-empty page, the list container is shown, the rows are
                                // appended and load-more is enabled. Load-more is then finished
                                // after 2200 ms as a success without the no-more-data flag. A null
                                // or empty list marks that no more data is available.
                                if (list != null && list.isNotEmpty()) {
                                    findViewById<LinearLayout>(R.id.applyBusinessVSID).visibility = View.VISIBLE
                                    data.addAll(list)
                                    applyBusinessAdapter.notifyDataSetChanged()
                                    findViewById<SmartRefreshLayout>(R.id.refresh_layout).setEnableLoadMore(true)
                                    findViewById<SmartRefreshLayout>(R.id.refresh_layout).post {
                                        findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishLoadMore(2200, true, false)
                                    }
                                    page += 1
                                } else {
                                    findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishLoadMoreWithNoMoreData()
                                }
                            } else {
                                // A non-success code is routed into onError, so the load-more
                                // animation ends as failed instead of hanging.
                                onError(Throwable(base.msg))
                            }
                        }

                        override fun onError(e: Throwable) {
                            super.onError(e)
                            findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishLoadMore(false)
                        }
                    }
                    compositeDisposable.add(customDisposableObserver)
                    subscribe(customDisposableObserver)
                }
    }

    /**
     * A new map is built on each read, so each request gets its own copy holding only
     * userProductId.
     */
    val requestParams: Map<String, String>
        get() = mutableMapOf("userProductId" to userProductId)

    override fun onClick(v: View) {
        when (v.id) {
            R.id.scanSuccessBnTV -> {
                val intent = Intent(this, CommentActivity::class.java)
                intent.putExtra("userProductId", userProductId)
                // Only the TimeCardBeanDetailsActivity subclass adds timeCardRecordId to the
                // comment screen's extras.
                if (this is TimeCardBeanDetailsActivity) {
                    intent.putExtra("timeCardRecordId", timeCardRecordId)
                }
                startActivityForResult(intent, REQUEST_CODE_COMMENT)
            }
        }
    }


    override fun onLocationChanged(aMapLocation: AMapLocation) {
        // A non-zero errorCode means the fix failed, so the adapter shows the distance-error type
        // and the coordinates are cleared. In both branches the client is stopped and the store
        // list is still queried, with or without coordinates.
        if (aMapLocation.errorCode != 0) {
            applyBusinessAdapter.type = ApplyBusinessFragment.Type.DISTANCE_ERROR
            longitude = null
            latitude = null
        } else {
            applyBusinessAdapter.type = ApplyBusinessFragment.Type.DISTANCE
            longitude = aMapLocation.longitude.toString()
            latitude = aMapLocation.latitude.toString()
        }
        aMapLocationClient.stopLocation()
        postApplyBusiness()
    }

    fun postApplyBusinessWithPermission() {
        // applyBusinessVSID exists only once the ViewStub has been inflated. This check makes the
        // inflate and the adapter setup happen on the first call only; later calls just request
        // permission again.
        if (findViewById<LinearLayout>(R.id.applyBusinessVSID) == null) {
            findViewById<ViewStub>(R.id.applyBusinessVS).inflate()

            applyBusinessAdapter = ApplyBusinessAdapter(this, data, ApplyBusinessFragment.Type.DISTANCE)
            findViewById<RecyclerView>(R.id.applyBusinessRV).apply {
                adapter = applyBusinessAdapter
                layoutManager = LinearLayoutManager(context)
            }.apply {
                AppDividerItemDecorationUtil.setSimpleDivider(this, AppDividerItemDecorationUtil.DividerItemDecorationType.VERTICAL_A)
            }
        }
        // The load-more listener is attached here, not in onCreate, so paging becomes possible
        // only after the store list has been requested.
        findViewById<SmartRefreshLayout>(R.id.refresh_layout).setOnLoadMoreListener(this)
        PermissionV2.LOCATION.apply {
            // Location is started whether or not the permission is granted. The grant result sets
            // the adapter's type and, on denial, shows the permission toast.
            RxPermissions(this@BaseBeanDetailsActivity).request(*permissions).subscribe {
                if (it) {
                    applyBusinessAdapter.type = ApplyBusinessFragment.Type.DISTANCE
                } else {
                    applyBusinessAdapter.type = ApplyBusinessFragment.Type.DISTANCE_ERROR
                    toast(noPermissionDescription)
                }
                aMapLocationClient.startLocation()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stopping location and cancelling both timers ends callbacks and ticks that would
        // otherwise keep reaching into this destroyed activity's views.
        aMapLocationClient.stopLocation()
        cancelCheckQRCodeTimer()
        cancelRefreshQRCodeTimer()
    }

    /**
     * A cancelled Timer cannot schedule again, so the field is cleared and startCheckQRCodeTimer
     * builds a new one.
     */
    fun cancelCheckQRCodeTimer() {
        checkQRCodeTimer?.apply {
            cancel()
            purge()
        }
        checkQRCodeTimer = null
    }

    fun startCheckQRCodeTimer() {
        // Any previous polling timer is cancelled first, so at most one check timer runs at a
        // time.
        cancelCheckQRCodeTimer()
        Timer().apply {
            this@BaseBeanDetailsActivity.checkQRCodeTimer = this
            // The first check runs 2000 ms after start and then every 2000 ms, on the Timer's own
            // thread. The request results are observed on the main thread.
            schedule(object : TimerTask() {
                override fun run() {
                    synchronized(isFront()) {
                        if (isFront()) {
                            // Disposing the previous request keeps at most one scan check in
                            // flight when a response is slower than the 2 s period.
                            checkQRCodeRequestDisposable?.apply {
                                if (!isDisposed) {
                                    dispose()
                                }
                                checkQRCodeRequestDisposable = null
                            }
                            BaseConst.RETROFIT.create(AppUserService::class.java)
                                    .app_user_hasscan(requestParams)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .apply {
                                val customDisposableObserver = object : CustomDisposableObserver<BaseV4<Int>>(), CompletableObserver {
                                    override fun onNext(baseInfo: BaseV4<Int>) {
                                        super.onNext(baseInfo)
                                        if (baseInfo.code == Code.SUCCESS.code) {
                                            baseInfo.data?.apply {
                                                // A data value of 1 sets RESULT_OK for the caller
                                                // and reloads the details. The timer is not
                                                // cancelled here, so polling continues until someone
                                                // cancels it.
                                                if (this == 1) {
                                                    setResult(RESULT_OK)
                                                    refresh()
                                                }
                                            }
                                        }
                                    }
                                }
                                checkQRCodeRequestDisposable = customDisposableObserver
                                compositeDisposable.add(customDisposableObserver)
                                subscribe(customDisposableObserver)
                            }
                            //刷新商家端的使用码
                            serviceRefreshCode()
                        }
                    }
                }
            }, 2000, 2000)
        }
    }

    /**
     * Only REQUEST_CODE_COMMENT is handled. It reloads the details on any result code, including a
     * cancelled comment.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            REQUEST_CODE_COMMENT -> {
                refresh()
            }
        }
    }

    /**
     * Sends userProductId to the store service on every foreground check tick. The response leaves
     * the screen unchanged.
     */
    fun serviceRefreshCode() {
        BaseConst.RETROFIT.create(AppStoreService::class.java)
                .serviceRefreshCode(userProductId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .apply {
                    val customDisposableObserver = object : CustomDisposableObserver<BaseV4<JsonObject>>() {
                        override fun onNext(t: BaseV4<JsonObject>) {
                            super.onNext(t)
                            when (t.code) {
                                Code.SUCCESS.code -> {
                                }
                                else -> {
                                }
                            }
                        }

                        override fun onError(e: Throwable) {
                            super.onError(e)
                        }
                    }
                    compositeDisposable.add(customDisposableObserver)
                    subscribe(customDisposableObserver)
                }
    }

    /**
     * 停止刷新二维码
     */
    fun cancelRefreshQRCodeTimer() {
        refreshQRCodeTimer?.apply {
            cancel()
            purge()
        }
        refreshQRCodeTimer = null
    }

    /**
     * 开始刷新二维码
     * @param refreshTime 刷新的时间（秒）
     */
    fun startRefreshQRCodeTimer(refreshTime: Long) {
        // Converts seconds to milliseconds. For example, 30 gives 30000, used as both the first
        // delay and the period, so the first new code appears only after one full period.
        val refresh = refreshTime * 1000
        try {
            // Replaces any running refresh timer, so calling this again with a new period leaves
            // only one timer active.
            cancelRefreshQRCodeTimer()
            Timer().apply {
                refreshQRCodeTimer = this
                schedule(object : TimerTask() {
                    override fun run() {
                        synchronized(isFront()) {
                            if (isFront()) {
                                // Same pattern as the scan check: the previous unfinished refresh
                                // request is disposed before a new one is sent.
                                refreshQRCodeRequestDisposable?.apply {
                                    if (!isDisposed) {
                                        dispose()
                                    }
                                    refreshQRCodeRequestDisposable = null
                                }
                                BaseConst.RETROFIT.create(AppUserService::class.java)
                                        .app_user_refreshCode(requestParams)
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .apply {
                                    val customDisposableObserver = object : CustomDisposableObserver<BaseV4<app_user_refreshCode>>(), CompletableObserver {
                                        override fun onNext(baseInfo: BaseV4<app_user_refreshCode>) {
                                            super.onNext(baseInfo)
                                            if (baseInfo.code == Code.SUCCESS.code) {
                                                // Only a successful response redraws the code;
                                                // otherwise the previous image and text stay on
                                                // screen.
                                                baseInfo.data?.apply {
                                                    createQrCode(code)
                                                }
                                            }
                                        }
                                    }
                                    refreshQRCodeRequestDisposable = customDisposableObserver
                                    compositeDisposable.add(customDisposableObserver)
                                    subscribe(customDisposableObserver)
                                }
                            }
                        }
                    }
                }, refresh, refresh)
            }
        } catch (e: Exception) {

        }
    }

    /**
     * Reveals the scan card, sets the hint and the code text, and draws a 400 by 400 bitmap of the
     * payload built from scoreType and code. It touches views, so it must run on the main thread,
     * as the refresh observer's onNext does.
     */
    fun createQrCode(code: String?) {
        findViewById<CardView>(R.id.scanVSID).visibility = View.VISIBLE
        findViewById<TextView>(R.id.ticketHintTV).text = "消费码："
        findViewById<TextView>(R.id.ticketIdTV).text = code
        findViewById<ImageView>(R.id.qrCodeIV).setImageBitmap(CodeUtils.createImage(ScanQRCode.create(scoreType, code), 400, 400, null))
    }
}

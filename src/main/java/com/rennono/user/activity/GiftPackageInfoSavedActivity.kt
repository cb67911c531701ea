/*
 * Lists the saved property details of a gift package awaiting activation and sends the user on to
 * activate it. refresh() fetches the saved submission for the userProductId extra, rebuilds the
 * shared data list that PropertyInfoAdapter renders, and binds the activation button to goActivate
 * with the response's values. goActivate opens the payment screen or the offline order details, or
 * asks the user to choose, depending on actionMode. Both routes use the same request code, so a
 * RESULT_OK from either is passed back to this screen's caller and closes it.
 */
package com.rennono.user.activity

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.ShapeDrawable
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.Button

import cn.calnelor.baselibrary.BaseConst
import cn.calnelor.baselibrary.Code
import cn.calnelor.baselibrary.ToolbarManager
import cn.calnelor.baselibrary.beanV2.BaseV4
import cn.calnelor.baselibrary.decoration.CustomDividerItemDecoration
import cn.calnelor.basemodule.CustomDisposableObserver

import com.rennono.user.AppBaseActivity
import com.rennono.user.R
import com.rennono.user.adapter.PropertyInfoAdapter
import com.rennono.user.bean.PropertyInfo
import com.rennono.user.beanV2.bean.userProductParking_submit
import com.rennono.user.service.rennono.life.user.UserProductParkingService

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class GiftPackageInfoSavedActivity : AppBaseActivity() {
    companion object {
        private const val REQUEST_CODE_OPEN_ORDER_DETAILS = 1000
        private const val REQUEST_CODE_GO_ACTIVATE_APY = 1000
    }

    /**
     * Read once in onCreate; if the extra is absent it stays null and is passed to the service as
     * is.
     */
    private var userProductId: String? = null

    /**
     * The same list instance is given to the adapter, so refresh() edits it in place rather than
     * replacing it.
     */
    val data = ArrayList<PropertyInfo>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCustomContentView(R.layout.activity_gift_package_info_saved)
        ToolbarManager.get().into(this)
                .title(R.string.to_be_activated)
        userProductId = intent.getStringExtra("userProductId")

        findViewById<RecyclerView>(R.id.infoRV).apply {
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(
                    object : CustomDividerItemDecoration(context, 1) {
                        // Declared before the init block, so Kotlin initialises it first and
                        // setDrawable below receives a built drawable, not null.
                        val thisApply = ShapeDrawable().apply {
                            paint.color = ContextCompat.getColor(context, R.color.main_divider)
                            intrinsicHeight = context!!.resources.getDimensionPixelSize(R.dimen.main_divider_height_a)
                        }

                        init {
                            setDrawable(thisApply)
                            setShowVerticalLast(false)
                        }
                    })
            adapter = PropertyInfoAdapter(context, data)
        }
        // Called after the adapter is attached so the first notifyDataSetChanged reaches it.
        refresh()
    }

    override fun refresh() {
        super.refresh()
        // Loading stays until the response: a success code shows content, while a failure code or
        // onError shows the error state.
        progressConstraintLayout.showLoading()
        BaseConst.RETROFIT.create(UserProductParkingService::class.java)
                .userProductParking_submit(userProductId).run {
                    subscribeOn(Schedulers.io())
                }
                .run {
                    observeOn(AndroidSchedulers.mainThread())
                }
                .run {
                    val observer = object : CustomDisposableObserver<BaseV4<userProductParking_submit>>() {
                        override fun onNext(it: BaseV4<userProductParking_submit>) {
                            super.onNext(it)
                            if (it.code == Code.SUCCESS.code) {
                                progressConstraintLayout.showContent()
                                // With null data the content is shown, but the list is left
                                // unchanged and the button gets no listener.
                                it.data?.let { obj ->
                                    obj.useParkingDto?.let {
                                        // Cleared first so a repeated refresh replaces the seven
                                        // rows instead of appending another seven.
                                        data.clear()
                                        data.addAll(arrayListOf(
                                                PropertyInfo("社区", it.communityName),
                                                PropertyInfo("产权人姓名", it.name),
                                                PropertyInfo("产权人身份证", it.idCard),
                                                PropertyInfo("产权人电话", it.contactNumber),
                                                PropertyInfo("收货地址", it.address),
                                                PropertyInfo("车位信息", it.parkingSpace),
                                                PropertyInfo("备注", it.remark)
                                        ))
                                        findViewById<RecyclerView>(R.id.infoRV).adapter?.notifyDataSetChanged()
                                    }

                                    // Set on every success, so the button always uses the values
                                    // from the latest response.
                                    findViewById<Button>(R.id.goToActivationBn).setOnClickListener {
                                        goActivate(obj.id, obj.actionMode, obj.actionMoney, obj.giftName)
                                    }

                                }

                            } else {
                                showError(progressConstraintLayout)
                            }
                        }

                        override fun onError(e: Throwable) {
                            super.onError(e)
                            showError(progressConstraintLayout)
                        }
                    }
                    compositeDisposable.add(observer)
                    subscribe(observer)
                }
    }

    /**
     * Both routes start with REQUEST_CODE_GO_ACTIVATE_APY, so onActivityResult treats online and
     * offline activation alike.
     */
    fun goActivate(id: String, actionMode: Int, actionMoney: String, giftName: String?) {
        fun goOffline() {
            Intent(this, GiftPacksOrderDetailsV2Activity::class.java)
                    .apply {
                        putExtra("id", id)
                        putExtra("giftName", giftName)
                    }
                    .run { startActivityForResult(this, REQUEST_CODE_GO_ACTIVATE_APY) }
        }

        // The id is sent as orderId, together with the fixed type and orderType extras and the
        // activation price.
        fun goOnline() {
            Intent(this, PayOrderV2Activity::class.java)
                    .apply {
                        putExtra("orderId", id)
                        putExtra("type", "7")
                        putExtra("price", actionMoney)
                        putExtra("orderType", "2")
                        putExtra("name", giftName)
                    }
                    .run { startActivityForResult(this, REQUEST_CODE_GO_ACTIVATE_APY) }
        }
        // 1: online only, 2: offline only, 3: let the user choose
        when (actionMode) {
            // Any actionMode outside 1 to 3 matches no branch, so the click does nothing.
            1 -> goOnline()
            2 -> goOffline()
            // The dialog opens with the first option preselected, but nothing starts until the
            // user taps an item.
            3 -> {
                arrayOf("线上激活", "线下激活")
                        .run {
                            AlertDialog.Builder(this@GiftPackageInfoSavedActivity)
                                    .apply {
                                        setTitle("选择激活方式")
                                        // which is the tapped index into the label array: 0, the
                                        // first label, goes online and 1 goes offline, so the
                                        // array order and this mapping must stay in step.
                                        setSingleChoiceItems(this@run, 0) { dialog, which ->
                                            when (which) {
                                                0 -> goOnline()
                                                1 -> goOffline()
                                            }
                                            dialog.dismiss()
                                        }
                                    }
                                    .run { show() }
                        }
            }
        }
    }

    /**
     * Only RESULT_OK from either activation screen is relayed to the caller before finishing; any
     * other result keeps this screen open.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_GO_ACTIVATE_APY) {
            if (resultCode == Activity.RESULT_OK) {
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
    }
}

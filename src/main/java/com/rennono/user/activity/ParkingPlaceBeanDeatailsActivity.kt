/*
 * Collects a parking-space holder's details (name, ID card, phone, address, space, remark) for a
 * user product and submits them through UserProductParkingService. Intent extras read in onCreate
 * set the mode: when isEdit or isShowInfo is set, refresh loads the existing record by parkingId
 * into the form, and postSubmit sends the form, adding parkingId and the edit flag when editing.
 * After a successful submit the activity either finishes with RESULT_OK or opens a follow-up
 * screen, and onActivityResult closes it with RESULT_OK once that screen reports OK. Both requests
 * are registered in compositeDisposable.
 */
package com.rennono.user.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import cn.calnelor.baselibrary.BaseConst
import cn.calnelor.baselibrary.Code
import cn.calnelor.baselibrary.ToolbarManager
import cn.calnelor.baselibrary.beanV2.BaseV4
import cn.calnelor.baselibrary.progressactivity.ProgressLayout
import cn.calnelor.basemodule.CustomDisposableObserver
import com.rennono.user.AppBaseActivity
import com.rennono.user.R
import com.rennono.user.activity.bean.VoucherBeanDetailsActivity
import com.rennono.user.beanV2.bean.userProductParking_parkingDetail
import com.rennono.user.service.rennono.life.user.UserProductParkingService
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_parking_place_bean_deatails.*

class ParkingPlaceBeanDeatailsActivity : AppBaseActivity() {
    // Mode flags and ids come only from the launching intent; parkingId is needed by refresh and
    // by edit submits.
    private var isShowInfo = false
    private lateinit var userProductId: String
    private var isEdit = false
    private var parkingId: String? = null
    private var isNeedActivate = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCustomContentView(R.layout.activity_parking_place_bean_deatails)
        ToolbarManager.get().into((this as AppCompatActivity))
                .title(R.string.property_right_information)
        isShowInfo = intent.getBooleanExtra("isShowInfo", false)
        userProductId = intent.getStringExtra("userProductId")
        isEdit = intent.getBooleanExtra("isEdit", false)
        parkingId = intent.getStringExtra("parkingId")
        isNeedActivate = intent.getBooleanExtra("isNeedActivate", false)
        // When activation is needed the button keeps its layout label; otherwise it reads as a
        // save action.
        if (!isNeedActivate) {
            nextB.setText(R.string.save)
        }
        nextB.setOnClickListener { postSubmit() }

        // Existing entries are loaded for editing or viewing
        if (isEdit || isShowInfo) {
            refresh()
        }
    }

    // Shows the loading state, fetches the detail for parkingId on the io scheduler and handles it
    // on the main thread. A non-success code or a thrown error switches to the error state;
    // success with null data shows the content but leaves every field as it was.
    override fun refresh() {
        super.refresh()
        progressConstraintLayout.showLoading()
        val observable = BaseConst.RETROFIT.create(UserProductParkingService::class.java)
                .userProductParking_parkingDetail(parkingId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        val disposable = object : CustomDisposableObserver<BaseV4<userProductParking_parkingDetail>>() {
            override fun onNext(t: BaseV4<userProductParking_parkingDetail>) {
                super.onNext(t)
                if (t.code == Code.SUCCESS.code) {
                    progressConstraintLayout.showContent()
                    t.data?.let {
                        fitCommunityTV.text = it.communityName
                        nameET.setText(it.name)
                        idCardET.setText(it.idCard)
                        phoneET.setText(it.contactNumber)
                        receiveAddressET.setText(it.address)
                        parkingPlaceInfoET.setText(it.parkingSpace)
                        remarksET.setText(it.remark)
                    }
                } else {
                    showError(progressConstraintLayout as ProgressLayout)
                }
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                showError(progressConstraintLayout as ProgressLayout)
            }
        }
        // Registered before subscribing, so compositeDisposable holds the observer from the start
        // of the request.
        compositeDisposable.add(disposable)
        observable.subscribe(disposable)
    }

    // Reads all fields as plain text with no checks, so empty fields are sent as empty strings.
    private fun postSubmit() {
        val name = nameET.text.toString()
        val idCard = idCardET.text.toString()
        val phone = phoneET.text.toString()
        val receiveAddress = receiveAddressET.text.toString()
        val parkingPlaceInfo = parkingPlaceInfoET.text.toString()
        val remarks = remarksET.text.toString()
        showLoadingDialog(false)

        val userProductParkingService = BaseConst.RETROFIT
                .create(UserProductParkingService::class.java)

        val observable = userProductParkingService
                .userProductParking_useParking(mutableMapOf("userProductId" to userProductId,
                        "name" to name,
                        "idCard" to idCard,
                        "contactNumber" to phone,
                        "address" to receiveAddress,
                        "parkingSpace" to parkingPlaceInfo,
                        "remark" to remarks
                ).also {
                    // Only edits carry parkingId, and a null id is sent as an empty string; isEdit
                    // is also passed as the service call's second argument.
                    if (isEdit) {
                        it.put("parkingId", parkingId ?: "")
                    }
                }, isEdit)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        val disposable = object : CustomDisposableObserver<BaseV4<Any>>() {
            // A non-success code only dismisses the dialog, leaving the form open with no message.
            override fun onNext(t: BaseV4<Any>) {
                super.onNext(t)
                dismissLoadingDialog()
                if (t.code == Code.SUCCESS.code) {
                    if (isEdit) {
                        setResult(Activity.RESULT_OK)
                        finish()
                    } else {
                        // Three outcomes: an edit finishes with RESULT_OK; a new entry needing
                        // activation opens GiftPackageInfoSavedActivity and waits for its result;
                        // any other new entry opens VoucherBeanDetailsActivity and finishes at
                        // once with RESULT_OK. Both screens get the title from the beanTitle extra
                        // plus userProductId.
                        if (isNeedActivate) {
                            val intent = Intent(this@ParkingPlaceBeanDeatailsActivity,
                                    GiftPackageInfoSavedActivity::class.java)
                            intent.putExtra("title", getIntent().getStringExtra("beanTitle"))
                            intent.putExtra("userProductId", userProductId)
                            startActivityForResult(intent, REQUEST_CODE_ACTIVATE)
                        } else {
                            val intent = Intent(this@ParkingPlaceBeanDeatailsActivity,
                                    VoucherBeanDetailsActivity::class.java)
                            intent.putExtra("title", getIntent().getStringExtra("beanTitle"))
                            intent.putExtra("userProductId", userProductId)
                            startActivityForResult(intent, REQUEST_CODE_VOUCHER)
                            setResult(Activity.RESULT_OK)
                            finish()
                        }
                    }
                }
            }

            // A failed request only dismisses the dialog so the user can retry.
            override fun onError(e: Throwable) {
                super.onError(e)
                dismissLoadingDialog()
            }
        }
        compositeDisposable.add(disposable)
        observable.subscribe(disposable)
    }


    // The two request codes tell onActivityResult which follow-up screen returned.
    companion object {
        private const val REQUEST_CODE_VOUCHER = 1000
        private const val REQUEST_CODE_ACTIVATE = 1001

    }

    // An OK from either follow-up screen passes RESULT_OK back to this screen's caller and closes
    // it; any other request code or result, such as a cancel, keeps the form open.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if ((REQUEST_CODE_ACTIVATE == requestCode
                        || REQUEST_CODE_VOUCHER == requestCode)
                && Activity.RESULT_OK == resultCode) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }
}

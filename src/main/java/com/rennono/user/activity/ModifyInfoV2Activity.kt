/*
 * Lets the user correct the contact details and, when needed, the parking details of a gift-pack
 * order and send them again. start copies the order's current values into extras. onCreate
 * pre-fills the fields from those extras and shows the parking section unless auditType is
 * BUY_SERVICE_NO_PARKING. submit collects the trimmed fields, stops if any shown field is empty,
 * then adds the order code and both image values. The observer then reports through this screen's
 * activity property.
 */
package com.rennono.user.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout

import cn.calnelor.baselibrary.BaseConst
import cn.calnelor.baselibrary.ToolbarManager

import com.rennono.user.AppBaseActivity
import com.rennono.user.R
import com.rennono.user.beanV2.ParkingBean
import com.rennono.user.service.rennono.life.order.AppOrderService

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 修改信息: after a gift-pack order did not pass the review, the user corrects the contact (and,
 * for the kinds with a parking place, the parking) information and submits it again with the
 * proof images already on the server.
 */
class ModifyInfoV2Activity : AppBaseActivity(), GiftPacksOrderDetailsUploadInfoCallback {

    companion object {
        /**
         * A null parking puts null parking extras, so those fields start empty.
         */
        fun start(activity: Activity, orderCode: String?, contactUser: String?, contactMobile: String?,
                  address: String?, payImg: String?, invoiceImg: String?, parking: ParkingBean?, auditType: Int) {
            activity.startActivity(Intent(activity, ModifyInfoV2Activity::class.java).apply {
                putExtra("orderCode", orderCode)
                putExtra("contactUser", contactUser)
                putExtra("contactMobile", contactMobile)
                putExtra("address", address)
                putExtra("payImg", payImg)
                putExtra("invoiceImg", invoiceImg)
                putExtra("parkingName", parking?.name)
                putExtra("parkingIdCard", parking?.idCard)
                putExtra("parkingAddress", parking?.address)
                putExtra("parkingSpace", parking?.parkingSpace)
                putExtra("auditType", auditType)
            })
        }
    }

    /**
     * GiftPacksOrderDetailsUploadInfoObserver reaches this screen through this property.
     */
    override val activity: cn.calnelor.baselibrary.BaseActivity
        get() = this

    /**
     * A missing auditType counts as BUY_SERVICE_NO_PARKING; any other value shows and submits the
     * parking fields.
     */
    private val hasParking: Boolean
        get() = intent.getIntExtra("auditType", AuditType.BUY_SERVICE_NO_PARKING) != AuditType.BUY_SERVICE_NO_PARKING

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_modify_info_v2)
        ToolbarManager.get().into(this).title(R.string.modification_info)

        findViewById<EditText>(R.id.contactUserET).setText(intent.getStringExtra("contactUser"))
        findViewById<EditText>(R.id.contactMobileET).setText(intent.getStringExtra("contactMobile"))
        findViewById<EditText>(R.id.addressET).setText(intent.getStringExtra("address"))
        findViewById<LinearLayout>(R.id.parkingLL).visibility = if (hasParking) View.VISIBLE else View.GONE
        // Parking fields are filled even when hidden, but submit sends them only when hasParking
        // is true.
        findViewById<EditText>(R.id.parkingNameET).setText(intent.getStringExtra("parkingName"))
        findViewById<EditText>(R.id.idCardET).setText(intent.getStringExtra("parkingIdCard"))
        findViewById<EditText>(R.id.parkingAddressET).setText(intent.getStringExtra("parkingAddress"))
        findViewById<EditText>(R.id.parkingSpaceET).setText(intent.getStringExtra("parkingSpace"))
        findViewById<Button>(R.id.submitB).setOnClickListener { submit() }
    }

    /**
     * Trimmed, so a field with only spaces counts as empty.
     */
    private fun text(id: Int) = findViewById<EditText>(id).text.toString().trim()

    private fun submit() {
        // A mutable LinkedHashMap that keeps insertion order, so the parking fields can be added
        // afterwards.
        val params = linkedMapOf(
                "contactUser" to text(R.id.contactUserET),
                "contactMobile" to text(R.id.contactMobileET),
                "address" to text(R.id.addressET))
        if (hasParking) {
            params["name"] = text(R.id.parkingNameET)
            params["idCard"] = text(R.id.idCardET)
            params["parkingAddress"] = text(R.id.parkingAddressET)
            params["parkingSpace"] = text(R.id.parkingSpaceET)
        }
        // Every shown field is required.
        if (params.values.any { TextUtils.isEmpty(it) }) {
            toast(getString(R.string.modify_info_fill_all))
            return
        }
        // Added after the check, so an empty orderCode or image value never triggers the fill-all
        // message.
        params["orderCode"] = intent.getStringExtra("orderCode") ?: ""
        params["payImg"] = intent.getStringExtra("payImg") ?: ""
        params["invoiceImg"] = intent.getStringExtra("invoiceImg") ?: ""
        showLoadingDialog(false)
        // Added to compositeDisposable before subscribing, because subscribe with an Observer
        // returns nothing.
        val observer = GiftPacksOrderDetailsUploadInfoObserver(this)
        compositeDisposable.add(observer)
        BaseConst.RETROFIT.create(AppOrderService::class.java)
                .order_infomation_submit(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer)
    }
}

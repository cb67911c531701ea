/*
 * Sends the proof images to the order-information request once UploadManagerV2 reports success. It
 * shows a loading dialog and posts the owner's order id with the first two addresses through
 * AppOrderService on the IO scheduler. The reply comes back on the main thread to an observer that
 * uses this object as its callback. A failed upload, or a short list of addresses, dismisses the
 * dialog and shows the upload-failed toast.
 */
package com.rennono.user.activity

import cn.calnelor.baselibrary.BaseActivity
import cn.calnelor.baselibrary.BaseConst
import cn.calnelor.baselibrary.manager.UploadManagerV2

import com.rennono.user.R
import com.rennono.user.service.rennono.life.order.AppOrderService

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 礼包详情--人工审核: once the payment proof and the invoice are uploaded (in this order), submits
 * their addresses for the order; GiftPacksOrderDetailsUploadInfoObserver shows the answer.
 */
internal class PostUploadListener(
        private val owner: GiftPacksOrderDetailsV2Activity
) : UploadManagerV2.UploadListener, GiftPacksOrderDetailsUploadInfoCallback {

    override val activity: BaseActivity
        get() = owner

    override fun onSuccess(data: ArrayList<String>?) {
        // A null list or a list of one address takes the failure path, because the request below
        // reads both data[0] and data[1].
        if (data == null || data.size < 2) {
            onError()
            return
        }
        owner.showLoadingDialog(false)
        val observer = GiftPacksOrderDetailsUploadInfoObserver(this)
        // Registering the observer in the owner's CompositeDisposable means clearing that set also
        // ends this request's subscription.
        owner.compositeDisposable.add(observer)
        BaseConst.RETROFIT.create(AppOrderService::class.java)
                .order_infomation_submit(mapOf(
                        "id" to owner.orderId,
                        "payImg" to data[0],
                        "invoiceImg" to data[1]))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer)
    }

    override fun onError() {
        owner.dismissLoadingDialog()
        owner.toast(owner.getString(R.string.upload_failed))
    }
}

/*
 * Handles the reply to the scan-check request on the gift pack details screen. Both a reply and an
 * error dismiss the owner's loading dialog. Only a success code goes on to open a message dialog
 * showing the returned msg, and its OK button sets RESULT_OK and finishes the owner activity.
 */
package com.rennono.user.activity

import android.app.Activity
import android.content.DialogInterface

import cn.calnelor.baselibrary.Code
import cn.calnelor.baselibrary.beanV2.BaseV4
import cn.calnelor.basemodule.CustomDisposableObserver

import com.rennono.user.R
import com.rennono.user.widget.dialogFragment.AlertDialog.Companion.MessageBuilder

/**
 * 礼包详情-校验扫码请求回调
 */
class GiftPacksOrderDetailsCheckScanObserver(
        private val owner: GiftPacksOrderDetailsV2Activity
) :
        CustomDisposableObserver<BaseV4<Any>>() {
    override fun onNext(t: BaseV4<Any>) {
        super.onNext(t)
        //取消加载框
        owner.dismissLoadingDialog()
        if (t.code == Code.SUCCESS.code) {
            //弹出对话框
            MessageBuilder(owner)
                    .apply {
                        setMessage(t.msg)
                        setPositiveButton(owner.resources.getString(R.string.ok), DialogInterface.OnClickListener { _, _ ->
                            owner.setResult(Activity.RESULT_OK)
                            owner.finish()
                        })
                    }
                    .build()
                    .apply {
                        // The dialog cannot be cancelled, so OK is the only way to close it, and
                        // the screen always closes with RESULT_OK after a successful check.
                        setCancelable(false)
                        show(owner.supportFragmentManager, "exit")
                    }
        }
    }

    override fun onError(e: Throwable) {
        super.onError(e)
        //取消加载框
        owner.dismissLoadingDialog()
    }
}

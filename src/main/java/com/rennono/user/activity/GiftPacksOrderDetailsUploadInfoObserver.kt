package com.rennono.user.activity

import android.app.Activity
import android.content.DialogInterface

import cn.calnelor.baselibrary.Code
import cn.calnelor.baselibrary.beanV2.BaseV4
import cn.calnelor.basemodule.CustomDisposableObserver

import com.rennono.user.R
import com.rennono.user.widget.dialogFragment.AlertDialog.Companion.MessageBuilder

/**
 * 礼包详情--上传资料请求回调
 */
class GiftPacksOrderDetailsUploadInfoObserver(
        private val owner: GiftPacksOrderDetailsUploadInfoCallback
) :
        CustomDisposableObserver<BaseV4<Any>>() {

    /**
     * Like the other observers, this one calls super.onNext before handling the
     * response.
     */
    override fun onNext(t: BaseV4<Any>) {
        super.onNext(t)
        // The loading dialog is closed whatever the code; a failed code is left to the base
        // observer.
        owner.activity.dismissLoadingDialog()
        if (t.code == Code.SUCCESS.code) {

            //弹出对话框
            MessageBuilder(owner.activity)
                    .apply {
                        setMessage(t.msg)
                        setPositiveButton(owner.activity.resources.getString(R.string.ok), DialogInterface.OnClickListener { _, _ ->
                            owner.activity.setResult(Activity.RESULT_OK)
                            owner.activity.finish()
                        })
                    }
                    .build()
                    .apply {
                        // Back cannot close the dialog, so OK is the only path, returning
                        // RESULT_OK before the screen finishes.
                        setCancelable(false)
                        show(owner.activity.supportFragmentManager, "exit")
                    }
        }
    }

    override fun onError(e: Throwable) {
        super.onError(e)
        // On error only the loading dialog is closed; anything else is left to the base observer.
        owner.activity.dismissLoadingDialog()
    }

}

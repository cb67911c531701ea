package com.rennono.user.service.rennono.life.user

import android.content.Context
import android.content.Intent

import cn.calnelor.baselibrary.LLog

import com.alibaba.sdk.android.push.AliyunMessageIntentService
import com.alibaba.sdk.android.push.notification.CPushMessage
import com.rennono.user.activity.GiftPacksExchangeActivity

/**
 * Receives push callbacks from the Aliyun push SDK. Every callback only logs except
 * onNotificationReceivedInApp, which can open an activity.
 */
class MyPushIntentService : AliyunMessageIntentService() {

    /**
     * 推送通知被删除回调
     * @param context
     * @param messageId
     */
    override fun onNotificationRemoved(context: Context, messageId: String) {

        // Logging only; removing a notification triggers no other work.
        LLog.d(TAG, "onNotificationRemoved")
    }

    /**
     * 推送通知回调
     * @param context
     * @param title
     * @param summary
     * @param extraMap
     */
    override fun onNotification(context: Context, title: String, summary: String, extraMap: Map<String, String>?) {

        // Only logs; extraMap may be null and is not read.
        LLog.d(TAG, "onNotification")
    }

    /**
     * 推送消息回调
     * @param context
     * @param cPushMessage
     */
    override fun onMessage(context: Context, cPushMessage: CPushMessage) {


        // Message payloads are logged by name only; the contents are ignored.
        LLog.d(TAG, "onMessage")
    }

    /**
     * 推送消息通知点击回调
     * @param context
     * @param title
     * @param summary
     * @param extraData
     */
    override fun onNotificationOpened(context: Context, title: String, summary: String, extraData: String) {

        LLog.d(TAG, "onNotificationOpened")
    }

    /**
     * 通知消息点击回调
     * @param context
     * @param title
     * @param summary
     * @param extraData
     */
    override fun onNotificationClickedWithNoAction(context: Context, title: String, summary: String, extraData: String) {

        LLog.d(TAG, "onNotificationClickedWithNoAction")
    }


    /**
     * 应用处于前台通知回调
     * <p>
     * This method rewrite from `AliyunMessageIntentService`
     *
     * @param context
     * @param title
     * @param summary
     * @param extraMap
     *
     * @param openType
     * @param openActivity
     */
    override fun onNotificationReceivedInApp(context: Context, title: String,
            summary: String, extraMap: Map<String, String>?, openType: Int,
            openActivity: String, openUrl: String) {

        // Only notifications received while the app is in the foreground can trigger navigation.
        LLog.d(TAG, "onNotificationReceivedInApp")
        // GiftPacksExchangeActivity opens only when extras carry module equal to MSG_LIST. A null
        // extraMap or a missing key yields null, so nothing is launched.
        if ((extraMap?.get("module") == "MSG_LIST"))  startActivity(Intent(this, GiftPacksExchangeActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    companion object {
        /**
         * Log tag shared by all callbacks in this service.
         */
        private const val TAG = "MyPushIntentService"
    }
}

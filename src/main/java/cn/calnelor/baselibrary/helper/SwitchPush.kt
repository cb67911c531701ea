/*
 * Creating a SwitchPush turns the Alibaba cloud push channel on when given true and off when given
 * false. All the work happens in the constructor, and the instance has no other members. The call
 * does not wait, and its outcome is only written to the log.
 */
package cn.calnelor.baselibrary.helper

import com.alibaba.sdk.android.push.CommonCallback
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory

import cn.calnelor.baselibrary.LLog

class SwitchPush constructor(b: Boolean) {

    companion object {
        private const val TAG = "SwitchPush"
    }

    init {
        if (b) {
            // Both callbacks only log; a failure is never reported to whoever created the object.
            PushServiceFactory.getCloudPushService().turnOnPushChannel(object : CommonCallback {
                override fun onSuccess(s: String?) {
                    LLog.d(TAG, "onSuccess")
                }

                override fun onFailed(s: String?, s1: String?) {
                    LLog.d(TAG, "onFailed")
                }
            })
        } else {
            PushServiceFactory.getCloudPushService().turnOffPushChannel(object : CommonCallback {
                override fun onSuccess(s: String?) {
                    LLog.d(TAG, "onSuccess")
                }

                override fun onFailed(s: String?, s1: String?) {
                    LLog.d(TAG, "onFailed")
                }
            })
        }
    }
}

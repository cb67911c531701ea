/*
 * Broadcast receiver that only logs each broadcast it gets under its tag.
 */
package cn.calnelor.baselibrary.manager

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import cn.calnelor.baselibrary.LLog

class DownloadBroadcastReceiverAndroidO : BroadcastReceiver() {

    /**
     * Both parameters are nullable and unused, so every intent just produces the same log line.
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        LLog.d(TAG, "onReceive")
    }

    companion object {
        private const val TAG = "DownloadBroadcastReceiverAndroidO"
    }
}

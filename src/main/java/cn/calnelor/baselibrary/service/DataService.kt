/*
 * Declares an Android Service whose create and destroy callbacks only pass through to the
 * superclass, holding a FloatWindow reference that starts null and a log tag constant.
 */
package cn.calnelor.baselibrary.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import cn.calnelor.baselibrary.widget.FloatWindow

class DataService : Service() {
    private var floatWindow: FloatWindow? = null
    override fun onCreate() {
        super.onCreate()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onBind(intent: Intent): IBinder {
        TODO("Return the communication channel to the service.")
    }

    companion object {
        private const val TAG: String = "DataService"
    }

}

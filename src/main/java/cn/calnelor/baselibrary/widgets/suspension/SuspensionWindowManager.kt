package cn.calnelor.baselibrary.widgets.suspension

import android.app.Activity
import cn.calnelor.baselibrary.BaseApplication
import cn.calnelor.baselibrary.helper.DataHelper
import cn.calnelor.baselibrary.util.InjectorUtils
import cn.calnelor.baselibrary.widget.suspension.bean.SuspensionWindow

/**
 * Brings back the app's floating windows when the main screen starts. The only one is the network
 * data window, shown while the "is_show_network_data_suspension_window" setting (which also turns
 * the traffic capture on) is set; its state is kept in the suspension window table.
 */
class SuspensionWindowManager private constructor() {

    fun init(activity: Activity) {
        // A missing setting counts as off.
        val isShow = BaseApplication.getPreferences().getBoolean(PREFS_KEY_IS_SHOW_NETWORK_DATA, false)
        val repository = InjectorUtils.provideSuspensionWindowRepository(activity)
        val kept = repository.get(NETWORK_DATA)
        // Writes only when the kept flag differs from the setting, including when no row exists.
        // The position is kept, or 0,0 for a new row.
        if (kept?.isShow != isShow) {
            repository.save(SuspensionWindow(NETWORK_DATA, isShow, kept?.x ?: 0, kept?.y ?: 0))
        }
        if (isShow) {
            // Asks for the overlay permission first where the system requires it.
            DataHelper.showFloatWindow(activity)
        }
    }

    companion object {
        private const val NETWORK_DATA = "network_data"
        private const val PREFS_KEY_IS_SHOW_NETWORK_DATA = "is_show_network_data_suspension_window"

        private val INSTANCE = SuspensionWindowManager()

        @JvmStatic
        fun getInstance(): SuspensionWindowManager = INSTANCE
    }
}

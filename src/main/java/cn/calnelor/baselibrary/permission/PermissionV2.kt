/*
 * Groups Android permissions into named sets, each with a Chinese description and the manifest
 * permission strings that belong to it. RequestPermissonListener puts the description into its
 * refusal toast. The description also feeds noPermissionDescription, which formats it with a
 * string resource read through BaseApplication.getInstance(). Reading that property therefore
 * needs the application instance to exist.
 */
package cn.calnelor.baselibrary.permission

import android.Manifest
import cn.calnelor.baselibrary.BaseApplication
import cn.calnelor.baselibrary.R

enum class PermissionV2(val description: String, val permissions:  Array<String>) {

    CALENDAR("读写日历",
            arrayOf(Manifest.permission.READ_CALENDAR,
                    Manifest.permission.WRITE_CALENDAR)),
    CAMERA("相机",
            arrayOf(Manifest.permission.CAMERA)),
    CONTACTS("读写联系人",
            arrayOf(Manifest.permission.READ_CONTACTS,
                    Manifest.permission.WRITE_CONTACTS,
                    Manifest.permission.GET_ACCOUNTS)),
    LOCATION("读位置信息",
            arrayOf(Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION)),
    MICROPHONE("使用麦克风",
            arrayOf(Manifest.permission.RECORD_AUDIO)),
    PHONE("读电话状态、打电话、读写电话记录",
            arrayOf(Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.CALL_PHONE,
                    Manifest.permission.READ_CALL_LOG,
                    Manifest.permission.WRITE_CALL_LOG,
                    Manifest.permission.USE_SIP,
                    Manifest.permission.PROCESS_OUTGOING_CALLS)),
    SENSORS("传感器",
            arrayOf(Manifest.permission.BODY_SENSORS)),
    SMS("读写短信、收发短信",
            arrayOf(Manifest.permission.SEND_SMS,
            Manifest.permission.RECEIVE_SMS,
            Manifest.permission.READ_SMS,
            Manifest.permission.RECEIVE_WAP_PUSH,
            Manifest.permission.RECEIVE_MMS)),
    STORAGE("读写存储卡",
            arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE)),
     INSTALL("安装应用",
             arrayOf(Manifest.permission.REQUEST_INSTALL_PACKAGES));


    /**
     * Built again on every read from the current resources, with description passed as the only
     * format argument.
     */
    val noPermissionDescription: String get() {
        return String.format(BaseApplication.getInstance().getString(R.string.no_permission_format), description)
    }
}

package cn.calnelor.baselibrary.permission

import android.app.Activity
import android.content.pm.PackageManager
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import java.util.ArrayList

/**
 * Runs an activity's operation once its permissions are granted, asking for them first if needed;
 * the activity hands the answer to OnRequestPermissionsResultHelper with the same list.
 */
class ActivityWithPermission private constructor(override var t: Activity,
                                                 override var permissionList: ArrayList<RequestPermissonListener>)
    : BaseWithPermisson<Activity>() {

    override fun doWithPermission(requestPermissonListener: RequestPermissonListener) {
        val permissions = requestPermissonListener.permission.permissions
        // Succeeds at once only when every permission is granted. An empty permission array counts
        // as all granted.
        if (permissions.all { ContextCompat.checkSelfPermission(t, it) == PackageManager.PERMISSION_GRANTED }) {
            requestPermissonListener.success()
        } else {
            // Queued before asking, so the answer handed to OnRequestPermissionsResultHelper with
            // this list can find the listener.
            permissionList.add(requestPermissonListener)
            ActivityCompat.requestPermissions(t, permissions, requestPermissonListener.requestCode)
        }
    }

    companion object {
        /**
         * Always returns an instance, despite the nullable type.
         */
        fun with(activity: Activity, permissionList: ArrayList<RequestPermissonListener>): ActivityWithPermission? =
            ActivityWithPermission(activity, permissionList)
    }
}

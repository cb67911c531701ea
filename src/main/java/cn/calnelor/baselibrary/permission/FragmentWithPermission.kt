package cn.calnelor.baselibrary.permission

import android.content.pm.PackageManager
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import java.util.ArrayList

/**
 * Runs a fragment's operation once its permissions are granted, asking for them first if needed;
 * the fragment hands the answer to OnRequestPermissionsResultHelper with the same list.
 */
class FragmentWithPermission private constructor(override var t: Fragment,
                                                 override var permissionList: ArrayList<RequestPermissonListener>)
    : BaseWithPermisson<Fragment>() {

    override fun doWithPermission(requestPermissonListener: RequestPermissonListener) {
        // A fragment that is not attached has no context; the call is then dropped without calling
        // back.
        val context = t.context ?: return
        val permissions = requestPermissonListener.permission.permissions
        if (permissions.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }) {
            requestPermissonListener.success()
        } else {
            permissionList.add(requestPermissonListener)
            // Asked through the fragment, so the answer reaches the fragment's
            // onRequestPermissionsResult.
            t.requestPermissions(permissions, requestPermissonListener.requestCode)
        }
    }

    companion object {
        fun with(fragment: Fragment, permissionList: ArrayList<RequestPermissonListener>): FragmentWithPermission? =
            FragmentWithPermission(fragment, permissionList)
    }
}

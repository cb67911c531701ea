package cn.calnelor.baselibrary.util

import android.text.TextUtils
import android.widget.Toast
import cn.calnelor.baselibrary.BaseApplication
import cn.calnelor.baselibrary.Code
import cn.calnelor.baselibrary.R
import cn.calnelor.baselibrary.manager.UserManager2
import cn.calnelor.baselibrary.retrofit.ServerException

/**
 * What the app does with the server's answers: toasts, and a log in when the server says the user
 * is not logged in.
 */
object RetrofitUtil {

    fun onSuccessToast(msg: String?) {
        // A null or empty message shows nothing.
        if (!TextUtils.isEmpty(msg)) {
            toast(msg)
        }
    }

    /**
     * True while a refused session is being logged out: a page that asks for a log in when it sees
     * the log-out (the Me page) leaves the asking to [checkLogin].
     */
    @JvmStatic
    var loggingOut = false
        private set

    /**
     * The token was refused: the stored user is dropped and a log in asked for, once; the other
     * answers of the same burst find the user logged out already.
     */
    fun checkLogin(code: Int) {
        if (code == Code.NO_LOGIN.code && UserManager2.getInstance().isLogin) {
            loggingOut = true
            try {
                UserManager2.getInstance().logout()
            } finally {
                loggingOut = false
            }
            // Called outside the try, so it runs only when logout returned normally.
            BaseApplication.getInstance().login()
        }
    }

    fun onErrorToast(throwable: Throwable) {
        if (throwable is ServerException) {
            toast(throwable.message)
        } else {
            // Any other failure gets the generic network message, whatever its own text.
            toast(BaseApplication.getInstance().getString(R.string.network_error))
        }
    }

    private fun toast(msg: String?) {
        Toast.makeText(BaseApplication.getInstance(), msg, Toast.LENGTH_SHORT).show()
    }
}

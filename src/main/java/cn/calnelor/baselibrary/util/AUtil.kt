/*
 * Turns a BaseV4 response into its payload while switching a ProgressLayout between its content
 * and error states. The general overload does the check, and the activity overload passes in the
 * activity itself together with its progressConstraintLayout.
 */
package cn.calnelor.baselibrary.util

import cn.calnelor.baselibrary.BaseActivity
import cn.calnelor.baselibrary.BaseUserInterface
import cn.calnelor.baselibrary.Code
import cn.calnelor.baselibrary.beanV2.BaseV4
import cn.calnelor.baselibrary.progressactivity.ProgressLayout
import com.orhanobut.logger.Logger

object AUtil {
    private const val TAG = "AUtil"

    fun <T> onNext(
        baseUserInterface: BaseUserInterface,
        progressLayout: ProgressLayout,
        baseV4: BaseV4<T>
    ): T? {
        Logger.t(TAG).d("${baseV4.code} ${baseV4.data}")
        // Only an exact match with Code.SUCCESS.code counts as success. Any other code calls
        // showError on the given layout and returns null.
        if (baseV4.code == Code.SUCCESS.code) {
            progressLayout.showContent()
            return baseV4.data
        }
        baseUserInterface.showError(progressLayout)
        return null
    }

    fun <T> onNext(baseActivity: BaseActivity, baseV4: BaseV4<T>): T? {
        return onNext(baseActivity, baseActivity.progressConstraintLayout, baseV4)
    }
}

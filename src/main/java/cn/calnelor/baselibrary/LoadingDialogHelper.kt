/*
 * Contract for components that can show and hide a loading dialog.
 */
package cn.calnelor.baselibrary

interface LoadingDialogHelper {
    fun showLoadingDialog(isCancellable:Boolean)

    fun dismissLoadingDialog()
}

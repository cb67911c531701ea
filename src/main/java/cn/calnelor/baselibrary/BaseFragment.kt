/*
 * Fragment counterpart of the base activity, tied to the view lifecycle rather than to creation.
 * onViewCreated creates the CompositeDisposable and registers with the login and network-state
 * singletons, and onDestroyView disposes it and unregisters. Permission requests reuse a lazily
 * created listener list that onRequestPermissionsResult later passes to the result helper. Toasts,
 * login prompts and the loading dialog are forwarded to the host when it implements the matching
 * base type; otherwise they are dropped.
 */
package cn.calnelor.baselibrary

import android.os.Build
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View

import cn.calnelor.baselibrary.manager.LoginListener
import cn.calnelor.baselibrary.manager.NetworkStateManager
import cn.calnelor.baselibrary.manager.UserManager2
import cn.calnelor.baselibrary.okhttp.callBack.OkHttpCallbackManager
import cn.calnelor.baselibrary.permission.FragmentWithPermission
import cn.calnelor.baselibrary.permission.OnRequestPermissionsResultHelper
import cn.calnelor.baselibrary.permission.RequestPermissonListener

import com.orhanobut.logger.Logger
import com.orhanobut.logger.Printer

import io.reactivex.disposables.CompositeDisposable

open class BaseFragment : Fragment(), LoginListener, OkHttpCallbackManager, BaseUserInterface,
        LoadingDialogHelper, NetworkStateManager.OnNetworkChangeListener {
    /**
     * A new container is made in each onViewCreated and disposed in onDestroyView, so every view
     * gets its own. Before the first onViewCreated, reading it throws; after disposal, RxJava
     * disposes anything added to it at once.
     */
    override lateinit var compositeDisposable: CompositeDisposable
    override var isContentLoadSuccess = true
    protected val logger: Printer
        get() = Logger.t(javaClass.simpleName)
    private var permissionList: ArrayList<RequestPermissonListener>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // permissionList stays null until doWithPermission has run, and a null helper means the
        // result is ignored.
        val permission = OnRequestPermissionsResultHelper.with(permissionList)
        permission?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        compositeDisposable = CompositeDisposable()
        UserManager2.getInstance().addLoginListener(this)
        NetworkStateManager.getInstance().add(this)
    }

    fun doWithPermission(requestPermissonListener: RequestPermissonListener) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            requestPermissonListener.success()
        }
        // The list is built once and reused, so every listener queued on this fragment ends up in
        // the list that onRequestPermissionsResult hands to the helper.
        val result = if (permissionList == null) {
            permissionList = arrayListOf()
            FragmentWithPermission.with(this, permissionList!!)
        } else {
            FragmentWithPermission.with(this, permissionList!!)
        }
        result?.doWithPermission(requestPermissonListener)
    }


    /**
     * Undoes what onViewCreated set up, so the singletons keep no reference to a fragment whose
     * view is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        compositeDisposable.dispose()
        NetworkStateManager.getInstance().remove(this)
        UserManager2.getInstance().removeLoginListener(this)
        cancel(this)
    }

    override fun loginSuccess() {
        refresh()
    }

    override fun refresh() {
    }

    /**
     * Does nothing when the fragment is detached or the host does not implement BaseUserInterface.
     */
    override fun toast(text: CharSequence?) {
        if (context is BaseUserInterface)
            (context as BaseUserInterface).toast(text)
    }

    override fun login() {
        if (context is BaseUserInterface)
            (context as BaseUserInterface).login()
    }

    /**
     * Uses the host activity's single dialog, so calls from the fragment and from the activity
     * show and dismiss the same one; other hosts show no dialog.
     */
    override fun showLoadingDialog(cancellable: Boolean) {
        if (activity is BaseActivity) {
            (activity as BaseActivity).showLoadingDialog(cancellable)
        }
    }

    override fun dismissLoadingDialog() {
        if (activity is BaseActivity) {
            (activity as BaseActivity).dismissLoadingDialog()
        }
    }

    override fun onNetworkChange() {
    }

    /** The fragment's view; the support library in use has no Fragment.requireView(). */
    fun requireView(): View = view!!
}

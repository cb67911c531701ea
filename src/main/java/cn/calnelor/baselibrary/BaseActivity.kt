/*
 * Base activity that ties each screen to app-wide services when it is created and releases them
 * when it is destroyed. It registers with the login and network-state singletons, the
 * application's activity list and page statistics, and it creates an RxJava CompositeDisposable
 * that onDestroy disposes. Subclasses build their screen with setCustomContentView, which places
 * their layout inside a shared ProgressConstraintLayout. Permission requests go through
 * doWithPermission, whose listener list is later passed to the result helper in
 * onRequestPermissionsResult, so each result reaches the listeners that asked for it. One lazily
 * created LoadingDialogFragment serves every show and dismiss call.
 */
package cn.calnelor.baselibrary

import android.content.pm.ActivityInfo
import android.graphics.Color
import android.graphics.Point
import android.os.Build
import android.os.Bundle
import android.support.annotation.LayoutRes
import android.view.MotionEvent
import android.widget.Toast

import cn.calnelor.baselibrary.manager.LoginListener
import cn.calnelor.baselibrary.manager.NetworkStateManager
import cn.calnelor.baselibrary.manager.UserManager2
import cn.calnelor.baselibrary.okhttp.callBack.OkHttpCallbackManager
import cn.calnelor.baselibrary.permission.ActivityWithPermission
import cn.calnelor.baselibrary.permission.OnRequestPermissionsResultHelper
import cn.calnelor.baselibrary.permission.RequestPermissonListener
import cn.calnelor.baselibrary.progressactivity.ProgressConstraintLayout
import cn.calnelor.baselibrary.widget.LoadingDialogFragment

import com.baidu.mobstat.StatService
import com.orhanobut.logger.Logger
import com.orhanobut.logger.Printer

import io.reactivex.disposables.CompositeDisposable

import org.devio.takephoto.app.TakePhotoActivity

open class BaseActivity : TakePhotoActivity(), LoginListener, OkHttpCallbackManager, BaseUserInterface,
    LoadingDialogHelper, NetworkStateManager.OnNetworkChangeListener {
    companion object {
        private const val TAG = "BaseActivity"
    }
    /**
     * Created in onCreate and disposed in onDestroy; because it is lateinit, reading it before
     * onCreate runs throws.
     */
    override lateinit var compositeDisposable: CompositeDisposable
    override var isContentLoadSuccess = true

    private var lastActionDownTime: Long = 0
    /**
     * Read only in onCreate, so a subclass must change it before calling super.onCreate for the
     * change to count.
     */
    var portrait = true  //控制该Activity是竖屏还是随系统,默认竖屏
    //进度框
    private var loadingDialogFragment: LoadingDialogFragment? = null
    lateinit var progressConstraintLayout: ProgressConstraintLayout
    // 点击位置
    val locationPoint = Point()
    private val proportionX: Int by lazy {
        resources.displayMetrics.widthPixels / 30
    }

    /**
     * Stays null until the first doWithPermission call, then holds every listener queued on this
     * activity.
     */
    private var permissionList: ArrayList<RequestPermissonListener>? = null

    val logger: Printer
        get() = Logger.t(javaClass.simpleName)

    override fun onPause() {
        super.onPause()
        StatService.onPause(this)

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // 清除DecorView的半透明状态栏颜色
        if (Build.VERSION.SDK_INT >= 24) {
            // Reflection on a hidden framework field; if the class or field is not found, the
            // exception is only printed and creation continues.
            try {
                val declaredField = Class.forName("com.android.internal.policy.DecorView")
                        .getDeclaredField("mSemiTransparentStatusBarColor")
                declaredField.isAccessible = true
                declaredField.setInt(window.decorView, Color.TRANSPARENT)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
        compositeDisposable = CompositeDisposable()
        StatService.onPageStart(this, this.javaClass.canonicalName)
        BaseApplication.addActivity(this)
        if (portrait) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        super.onCreate(savedInstanceState)
        UserManager2.getInstance().addLoginListener(this)
        NetworkStateManager.getInstance().add(this)
    }

    /**
     * Loads the shared base layout, then inflates the subclass layout into its
     * ProgressConstraintLayout, so both the field and the subclass views exist when this returns.
     */
    fun setCustomContentView(@LayoutRes layoutResId: Int) {
        setContentView(R.layout.activity_base)
        progressConstraintLayout = findViewById(R.id.progress_constraint_layout) as ProgressConstraintLayout
        layoutInflater.inflate(layoutResId, findViewById(R.id.progress_constraint_layout) as ProgressConstraintLayout, true)
    }

    /**
     * Same base layout with nothing nested inside, for subclasses that add their own content to
     * progressConstraintLayout.
     */
    fun setCustomContentView() {
        setContentView(R.layout.activity_base)
        progressConstraintLayout = findViewById(R.id.progress_constraint_layout) as ProgressConstraintLayout
    }

    /**
     * <p>当继承时请使用setCustomContentView<p/>
     * @param layoutResID
     */
    override fun setContentView(@LayoutRes layoutResID: Int) {
        super.setContentView(layoutResID)
    }

    /**
     * Reverses the registrations made in onCreate, so the singletons and the application's
     * activity list keep no reference to the destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        compositeDisposable.dispose()
        NetworkStateManager.getInstance().remove(this)
        loadingDialogFragment = null
        UserManager2.getInstance().removeLoginListener(this)
        cancel(this)
        BaseApplication.removeActivity(this)
        StatService.onPageEnd(this, this.javaClass.canonicalName)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // permissionList is null if doWithPermission never ran; when the helper comes back null,
        // nothing is dispatched.
        val permissonHelper = OnRequestPermissionsResultHelper.with(permissionList)
        permissonHelper?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    fun doWithPermission(requestPermissonListener: RequestPermissonListener) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            requestPermissonListener.success();
        }
        // The list is created once and then reused, so every listener lands in the same list that
        // onRequestPermissionsResult later hands to the helper.
        val result = if (permissionList == null) {
            permissionList = arrayListOf()
            ActivityWithPermission.with(this, permissionList!!)
        } else {
            ActivityWithPermission.with(this, permissionList!!)
        }
        result?.doWithPermission(requestPermissonListener)

    }

    override fun toast(text: CharSequence?) {
        Toast.makeText(this@BaseActivity, text, Toast.LENGTH_SHORT).show()
    }

    override fun onResume() {
        super.onResume()
        StatService.onResume(this)

    }

    override fun onStart() {
        super.onStart()
    }

    /**
     * Login success calls refresh, which is empty here; subclasses override refresh to reload
     * their content.
     */
    override fun loginSuccess() {
        refresh()
    }

    override fun login() {
    }

    override fun refresh() {
    }

    /**
     * cancelable is applied only when the dialog is first created; later calls reuse that fragment
     * and keep its first setting.
     */
    override fun showLoadingDialog(cancelable: Boolean) {
        if (loadingDialogFragment == null) {
            loadingDialogFragment = LoadingDialogFragment()
            loadingDialogFragment?.isCancelable = cancelable
        }
        loadingDialogFragment?.show(supportFragmentManager)
    }

    override fun dismissLoadingDialog() {
        loadingDialogFragment?.dismiss()
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        return super.dispatchTouchEvent(ev)
    }
    override fun onNetworkChange() {
    }
}

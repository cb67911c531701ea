/*
 * Hosts a two-tab screen (home and me) whose bottom TextViews show and hide fragments in one
 * container, and opens a web page for the fuel-saving feature once a location fix arrives. Tapping
 * lockIV checks login, requests location permissions and starts the AMap client. onLocationChanged
 * then builds the URL from myMobile, the current token and the fix, and stops the client. onResume
 * fetches user detail only while myMobile is empty, so the URL gains the mobile once that fetch
 * succeeds. A local broadcast receiver, registered in onCreate and unregistered in onDestroy,
 * sends users without a bound phone to PhoneAuthActivity after login.
 */
package com.rennono.user.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v4.content.LocalBroadcastManager
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.animation.ScaleAnimation
import android.widget.TextView

import cn.calnelor.baselibrary.BaseApplication
import cn.calnelor.baselibrary.BaseConst
import cn.calnelor.baselibrary.Code
import cn.calnelor.baselibrary.beanV2.BaseV4
import cn.calnelor.baselibrary.helper.DataHelper
import cn.calnelor.baselibrary.manager.UpdateManager
import cn.calnelor.baselibrary.manager.UserManager2
import cn.calnelor.baselibrary.permission.PermissionV2
import cn.calnelor.baselibrary.widgets.suspension.SuspensionWindowManager
import cn.calnelor.basemodule.CustomDisposableObserver

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.rennono.user.AppBaseActivity
import com.rennono.user.AppBaseWebViewActivity
import com.rennono.user.R
import com.rennono.user.beanV2.app_user_detail
import com.rennono.user.beanV2.login_wxlogin
import com.rennono.user.fragment.main.HomeFragmentV2
import com.rennono.user.fragment.main.MeFragment
import com.rennono.user.service.rennono.life.user.UserAppService
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : AppBaseActivity()
    , MeFragment.OnFragmentInteractionListener
    , AMapLocationListener {

    private lateinit var aMapLocationClient: AMapLocationClient
    // Runs for each fix the client delivers; errorCode 0 means success. On success the coordinates
    // are stored as strings and the web page is opened. On any outcome location is stopped, so the
    // 5000 ms interval set in onCreate does not keep launching the page.
    override fun onLocationChanged(aMapLocation: AMapLocation?) {
        if (aMapLocation!!.errorCode == 0) {
            longitude = aMapLocation.longitude.toString()
            latitude = aMapLocation.latitude.toString()

            //加载 webview使用加油省钱功能
            BaseApplication.getInstance().baseUrl
            // The token is read when the fix arrives, not when lockIV is tapped. It is joined into
            // the query string with myMobile, which stays empty until fetchUserDetail succeeds.
            val token = UserManager2.getInstance().currentUserToken
            val intent = Intent(this@MainActivity, AppBaseWebViewActivity::class.java)
            intent.putExtra("title", "加油省钱")
            intent.putExtra(
                "url",
                "https://h5.fuelapp.example/app/jiayou/index.html?mobile=" + myMobile + "&token=" + token + "&longitude=" + longitude + "&latitude=" + latitude
            )
            startActivity(intent)
        }
        aMapLocationClient.stopLocation()
    }

    private var latitude: String? = null
    private var longitude: String? = null


    // Index of the visible tab: 0 is home and 1 is me. switchFragment writes it,
    // onSaveInstanceState saves it, and onKeyDown reads it to decide what Back does.
    private var currentFragmentIndex: Int = 0
    override fun onMeFragmentInteraction(uri: Uri) {
        TODO("not implemented")
    }

    private lateinit var myBroadcastReceiver: MyBroadcastReceiver

    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
        outState?.putInt(CURRENT_FRAGMENT, currentFragmentIndex)
    }

    // Bottom tab labels in index order (homeTV, meTV), filled in onCreate. Each position matches
    // the same position in fragmnets, bottomDrawablesA and bottomDrawablesB.
    private lateinit var bottomBn: Array<TextView>
    /**
     * 程序入口
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        //获取定位
        aMapLocationClient = AMapLocationClient(this@MainActivity)
        aMapLocationClient.setLocationListener(this@MainActivity)
        //初始化client

        //初始化AMapLocationClientOption对象
        var mLocationOption = AMapLocationClientOption()
        //设置定位模式为AMapLocationMode.Battery_Saving，低功耗模式。
        mLocationOption.locationMode = AMapLocationClientOption.AMapLocationMode.Battery_Saving
        //设置定位间隔,单位毫秒
        mLocationOption.interval = 5000
        //给定位客户端对象设置定位参数
        aMapLocationClient.setLocationOption(mLocationOption)

        setContentView(R.layout.activity_main)
        //接受登录广播
        myBroadcastReceiver= MyBroadcastReceiver()
        // The receiver is registered with LocalBroadcastManager, so only broadcasts sent inside
        // this app process reach it. onReceive handles only ACTION_LOGIN; the three message
        // actions pass the filter but match no branch.
        LocalBroadcastManager.getInstance(this).registerReceiver(myBroadcastReceiver,
            IntentFilter("ACTION_LOGIN").apply {
                addAction("INTENT_ACTION_OPEN_MESSAGE")
                addAction("INTENT_ACTION_READ_MESSAGE")
                addAction("INTENT_ACTION_NEW_MESSAGE")
            })

        //加油省钱功能点击事件 手动获取定位
        lockIV.setOnClickListener {
            //动画
            val scaleAnimation = ScaleAnimation(0.92f,1.02f,0.92f,1.02f,ScaleAnimation.RELATIVE_TO_SELF,0.5f, ScaleAnimation.RELATIVE_TO_SELF,0.5f)
            scaleAnimation.duration = 300L
            it.startAnimation(scaleAnimation)

            //登录验证
            if (!UserManager2.getInstance().isLogin) {
                login()
            } else {
                //定位
                RxPermissions(this)
                    .request(*PermissionV2.LOCATION.permissions)
                    .subscribe {
                        // Runs when the permission request emits its result; startLocation leads
                        // to onLocationChanged.
                        aMapLocationClient.startLocation()
                    }
            }
        }

        SuspensionWindowManager.getInstance().init(this)

        UpdateManager.getInstance().check(this,this, "1")

        // After recreation the fragment manager restores fragments under their tags, and
        // switchFragment finds them with findFragmentByTag instead of adding duplicates.
        if (savedInstanceState != null) {
            val index = savedInstanceState.getInt(CURRENT_FRAGMENT, -1)
            if (index != -1) {
                switchFragment(index)
            }
        }
        bottomBn = arrayOf(homeTV, meTV)
        // selectableItemBackgroundBorderless is applied only on API 23 (M) and up; older versions
        // keep whatever background the views already have.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (bottom in bottomBn) {
                bottom.background = theme.obtainStyledAttributes(
                    intArrayOf(
                        android.R.attr.selectableItemBackgroundBorderless
                    )
                ).getDrawable(0)
            }
        }
        switchBnInit()
        // Runs after any restore above, so the home tab ends up shown; switchBnInit likewise
        // highlights tab 0.
        switchFragment(0)
        refresh()
    }

    override fun refresh() {
        super.refresh()
    }

    // Back on a non-home tab returns to home through a simulated click. Back on home opens the
    // launcher with an ACTION_MAIN and CATEGORY_HOME intent instead of finishing, so this activity
    // stays alive. Returning true consumes the key; other keys get the default handling.
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_BACK
            -> {
                if (currentFragmentIndex != 0) {
                    switchHomeTV()
                } else {
                    val intent = Intent(Intent.ACTION_MAIN)
                    intent.addCategory(Intent.CATEGORY_HOME)
                    startActivity(intent)
                }
            }
            else -> {
                return super.onKeyDown(keyCode, event)
            }
        }
        return true
    }

    private fun switchBnInit() {
        for (bottom in bottomBn) {
            bottom.setOnClickListener(mainNavigationClickListener)
        }
            switchBn(0)
    }

    // Colors the tab at index with colorPrimary and its bottomDrawablesA icon, and every other tab
    // gray 0xFF666666 with its bottomDrawablesB icon. setBounds is needed because
    // setCompoundDrawables draws nothing without bounds. Example: switchBn(1) gives homeTV gray
    // with shouye and meTV primary with wode2.
    private fun switchBn(index: Int) {
        var i = 0
        for (bottom in bottomBn) {
            if (i == index) {
                bottom.setTextColor(ContextCompat.getColor(this@MainActivity, R.color.colorPrimary))
                val drawable = ContextCompat.getDrawable(this@MainActivity, bottomDrawablesA[i])
                drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                bottom.setCompoundDrawables(null, drawable, null, null)
            } else {
                bottom.setTextColor(0xFF666666.toInt())
                val drawable = ContextCompat.getDrawable(this@MainActivity, bottomDrawablesB[i])
                drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                bottom.setCompoundDrawables(null, drawable, null, null)
            }
            i++
        }
    }

    // Looks up the tab's fragment using its class simple name as the tag, and creates and adds it
    // only when it is absent. Only indexes 0 and 1 have a case.
    private fun switchFragment(index: Int) {
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        when (index) {
            0 -> {
                fragmnets[index] = supportFragmentManager.findFragmentByTag(HomeFragmentV2::class.java.simpleName)
                if (fragmnets[index] == null) {
                    fragmnets[index] = HomeFragmentV2.newInstance("", "")
                    fragmentTransaction.add(R.id.frameLayout, fragmnets[index]!!, HomeFragmentV2::class.java.simpleName)
                }
            }
            1 -> {
                fragmnets[index] = supportFragmentManager.findFragmentByTag(MeFragment::class.java.simpleName)
                if (fragmnets[index] == null) {
                    fragmnets[index] = MeFragment.newInstance("", "")
                    fragmentTransaction.add(R.id.frameLayout, fragmnets[index]!!, MeFragment::class.java.simpleName)
                }
            }
        }
        // Shows the chosen fragment and hides every other non-null one in the same transaction, so
        // each fragment keeps its view and state between switches. Example: switchFragment(1)
        // after home was added shows MeFragment, hides HomeFragmentV2 and sets
        // currentFragmentIndex to 1.
        var i = 0
        while (i < fragmnets.size) {
            val fragment = fragmnets[i]
            if (index == i) {
                fragmentTransaction.show(fragment!!)
                currentFragmentIndex = index
            } else if (fragment != null) {
                fragmentTransaction.hide(fragment)
            }
            i++
        }

        fragmentTransaction.commit()
    }

    // Cache of tab fragments, with index 0 for home and 1 for me; an entry stays null until its
    // tab is first shown.
    private val fragmnets = arrayOfNulls<Fragment>(2)

    // Icons for the selected state, indexed like bottomBn.
    private val bottomDrawablesA = arrayOf(R.drawable.shouye2

        , R.drawable.wode2
    )
    // Icons for the unselected state, indexed like bottomBn.
    private val bottomDrawablesB = arrayOf(R.drawable.shouye

        , R.drawable.wode
    )

    // Shared by both tabs and dispatched on view id. When the user is not logged in, the me tab
    // opens login and leaves the current tab and highlight unchanged.
    private val mainNavigationClickListener = View.OnClickListener {
        //动画
        val scaleAnimation = ScaleAnimation(0.98f,1.02f,0.98f,1.02f,ScaleAnimation.RELATIVE_TO_SELF,0.5f, ScaleAnimation.RELATIVE_TO_SELF,0.5f)
        scaleAnimation.duration = 300L
        it?.startAnimation(scaleAnimation)

        when (it?.id) {
            R.id.homeTV
            -> {
                switchBn(0)
                switchFragment(0)
            }
            R.id.meTV
            -> {
                if (!UserManager2.getInstance().isLogin) {
                    login()
                } else {
                    switchBn(1)
                    switchFragment(1)
                }
            }
        }
    }

    // Uses callOnClick so Back gets the same animation, highlight and fragment switch as tapping
    // home.
    fun switchHomeTV() {
        findViewById<TextView>(R.id.homeTV).callOnClick()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The super call lets the support FragmentActivity dispatch results to fragments, and
        // every result is then also forwarded to DataHelper.
        DataHelper.onActivityResult(requestCode, resultCode, data, this)
    }

    override fun onDestroy() {
        // Pairs with the registration in onCreate; the inner receiver holds a reference to this
        // activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(myBroadcastReceiver)
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back from login triggers the fetch.
        fetchUserDetail()
    }

    //从后端获取用户信息
    private fun fetchUserDetail() {
        // Fetches only when no mobile is cached and a user is logged in. The request runs on the
        // IO scheduler and delivers on the main thread, and its disposable is added to
        // compositeDisposable.
        if (TextUtils.isEmpty(myMobile) && UserManager2.getInstance().isLogin) {
            BaseConst.RETROFIT.create(UserAppService::class.java)
                .app_user_detail()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : CustomDisposableObserver<BaseV4<app_user_detail>>() {
                    override fun onNext(baseV4: BaseV4<app_user_detail>) {
                        super.onNext(baseV4)
                        // myMobile changes only when the code equals Code.SUCCESS and data is
                        // non-null; otherwise it stays empty and the next onResume tries again.
                        if (baseV4.code == Code.SUCCESS.code) {
                            val bean = baseV4.data
                            if (bean != null) {
                                myMobile = bean.mobile
                            }
                        }
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                    }
                }).apply {
                    compositeDisposable.add(this)
                }
        }
    }

    // Empty means unknown; the onResume check uses this to decide whether to fetch user detail.
    private var myMobile: String=""

    override fun onStart() {
        super.onStart()
    }

    /**
     * 登录成功或已登录绑定手机号
     */
    private inner class MyBroadcastReceiver : BroadcastReceiver() {
        /**
         * Casts the extra to login_wxlogin. A hasBind of 0 opens PhoneAuthActivity with the same
         * bean so a phone number can be bound.
         */
        override fun onReceive(context: Context?, intent: Intent?) {

            // A null intent or a null action ends handling here.
            val action = intent?.action ?: return

            when (action) {
                "ACTION_LOGIN" -> {
                    val login_wxlogin_data_bean = intent.getSerializableExtra("Wxlogin.DataBean") as login_wxlogin
                    if (login_wxlogin_data_bean.hasBind==0) {
                        startActivity(Intent(this@MainActivity, PhoneAuthActivity::class.java).apply {
                            putExtra("Wxlogin.DataBean", login_wxlogin_data_bean)
                        })
                    }
                }
            }
        }
    }


    companion object {
        private const val TAG = "MainActivity"
        /**
         * Bundle key under which currentFragmentIndex is saved and restored.
         */
        private const val CURRENT_FRAGMENT = "CURRENT_FRAGMENT"
        const val INTENT_ACTION_READ_MESSAGE = "INTENT_ACTION_READ_MESSAGE"
    }
}

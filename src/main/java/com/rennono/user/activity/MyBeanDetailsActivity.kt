package com.rennono.user.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import cn.calnelor.baselibrary.ToolbarManager
import cn.calnelor.baselibrary.enumzr.MyBeanType
import cn.calnelor.baselibrary.okhttp.OkHttpUtil
import cn.calnelor.baselibrary.okhttp.callBack.ResultCallBack
import cn.calnelor.baselibrary.view.TextViewMenu
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationListener
import com.rennono.user.AppBaseActivity
import com.rennono.user.R
import com.rennono.user.UrlConst
import com.rennono.user.adapter.myBean.StateType
import com.rennono.user.bean.BaseV3
import com.rennono.user.bean.personal_mybeans_detail.personal_mybeans_detail_material_object
import com.rennono.user.bean.personal_mybeans_detail.personal_mybeans_detail_other_parking_place_be_of_use
import com.rennono.user.bean.personal_mybeans_detail.personal_mybeans_detail_other_time_quantum
import com.rennono.user.bean.personal_mybeans_detail.personal_mybeans_detail_service
import com.rennono.user.helper.myBeanDetailsActivity.MaterialObjectBeanHelper
import com.rennono.user.helper.myBeanDetailsActivity.ParkingPlaceBeOfUseBeanHelper
import com.rennono.user.helper.myBeanDetailsActivity.ServiceBeanHelper
import com.rennono.user.helper.myBeanDetailsActivity.TimeQuantumBeanHelper
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import okhttp3.FormBody
import okhttp3.Request
import java.util.Timer

/**
 * The older ("V1") detail screen of one bean, opened for a result from the MyBean list. It loads
 * the bean's details and hands them to the helper of its kind, which fills the screen.
 */
class MyBeanDetailsActivity : AppBaseActivity() {

    /** Polling timer of the helpers (scan state); cancelled when the screen is destroyed. */
    var timer: Timer? = null

    /** True while the screen is in the foreground; the helpers' pollers only post then. */
    var isFront: Boolean = false
        /**
         * Set only in onResume and onPause.
         */
        private set

    /** Last known location, sent by the time-quantum helper; null until a fix arrives. */
    var longitude: Double? = null
        private set
    var latitude: Double? = null
        /**
         * The position stays null if no fix has arrived yet or the one fix failed.
         */
        private set

    private lateinit var myBeanType: MyBeanType
    private var stateType: StateType? = null
    private var utid: String? = null
    /**
     * These flags, read from the extras, pick the detail request and its helper in refresh().
     */
    private var isParkingPlaceBeOfUseBean = false
    private var isTimeQuantumBean = false

    private var locationClient: AMapLocationClient? = null
    private var timeQuantumBeanHelper: TimeQuantumBeanHelper? = null

    /** Toolbar entry to the parking place's property papers; the parking helper shows or hides it. */
    val propertyInfoMenuItem: TextViewMenu by lazy {
        TextViewMenu(this).apply {
            text = "查看产权资料"
            visibility = View.GONE
            setOnClickListener {
                startActivity(Intent(this@MyBeanDetailsActivity, ParkingPlaceBeanDeatailsActivity::class.java).apply {
                    putExtra("userProductId", utid)
                })
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_bean_details)
        stateType = intent.getParcelableExtra("stateType")
        // The "myBeanType" extra is required; the cast has no fallback.
        myBeanType = intent.getSerializableExtra("myBeanType") as MyBeanType
        utid = intent.getStringExtra("utid")
        isParkingPlaceBeOfUseBean = intent.getBooleanExtra("isParkingPlaceBeOfUseBean", false)
        isTimeQuantumBean = intent.getBooleanExtra("isTimeQuantumBean", false)

        ToolbarManager.get().into(this)
                .title(intent.getStringExtra("title") ?: getString(R.string.details))
                .addMenu(propertyInfoMenuItem)

        findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener { refresh() }

        if (isTimeQuantumBean) {
            // The comment / use history / use rule row belongs to time-quantum beans only.
            findViewById<View>(R.id.tQBCenterContentL).visibility = View.VISIBLE
            timeQuantumBeanHelper = TimeQuantumBeanHelper(this)
            // The time-quantum code is sent with the user's position, so one fix is taken here.
            locationClient = AMapLocationClient(this).apply {
                setLocationListener(object : AMapLocationListener {
                    override fun onLocationChanged(location: AMapLocation) {
                        // Stopped on the first callback whatever its outcome, so at most one fix
                        // is ever taken.
                        stopLocation()
                        // A failed fix (nonzero errorCode) leaves the position unknown.
                        if (location.errorCode != 0) return
                        longitude = location.longitude
                        latitude = location.latitude
                    }
                })
                startLocation()
            }
        }
        // The details can load before the fix arrives; the position is null until then.
        refresh()
    }

    override fun onResume() {
        super.onResume()
        isFront = true
    }

    override fun onPause() {
        super.onPause()
        isFront = false
    }

    override fun onDestroy() {
        // The timers and location are stopped before super.onDestroy(), so no poller or fix
        // callback runs on a destroyed screen.
        timer?.cancel()
        timer = null
        timeQuantumBeanHelper?.cancelAllTimer()
        locationClient?.stopLocation()
        super.onDestroy()
    }

    override fun refresh() {
        super.refresh()
        val request = Request.Builder()
                .url(UrlConst.personal_mybeans_detail)
                .tag(this)
                .post(FormBody.Builder().apply {
                    // A missing utid is sent as empty. "state" is sent only when a stateType extra
                    // was given.
                    add("utid", utid ?: "")
                    add("type", myBeanType.type.toString())
                    stateType?.let { add("state", it.type.toString()) }
                }.build())
                .build()
        // The order decides ties: the time-quantum flag wins over the parking flag, which wins
        // over the material-object type. Every other type uses the service helper.
        when {
            isTimeQuantumBean -> OkHttpUtil.post(this, request, object : ResultCallBack<BaseV3<personal_mybeans_detail_other_time_quantum>>() {
                override fun success(t: BaseV3<personal_mybeans_detail_other_time_quantum>) {
                    finishRefresh()
                    timeQuantumBeanHelper?.handle(t)
                }

                // An error only stops the refresh indicator; whatever the screen showed stays.
                override fun error(msg: String) = finishRefresh()
            })
            isParkingPlaceBeOfUseBean -> OkHttpUtil.post(this, request, object : ResultCallBack<personal_mybeans_detail_other_parking_place_be_of_use>() {
                override fun success(t: personal_mybeans_detail_other_parking_place_be_of_use) {
                    finishRefresh()
                    // A new helper is made for each answer and fills the screen from it.
                    ParkingPlaceBeOfUseBeanHelper().assist(this@MyBeanDetailsActivity, t)
                }

                override fun error(msg: String) = finishRefresh()
            })
            myBeanType == MyBeanType.MATERIAL_OBJECT -> OkHttpUtil.post(this, request, object : ResultCallBack<personal_mybeans_detail_material_object>() {
                override fun success(t: personal_mybeans_detail_material_object) {
                    finishRefresh()
                    MaterialObjectBeanHelper().assist(this@MyBeanDetailsActivity, t)
                }

                override fun error(msg: String) = finishRefresh()
            })
            else -> OkHttpUtil.post(this, request, object : ResultCallBack<personal_mybeans_detail_service>() {
                override fun success(t: personal_mybeans_detail_service) {
                    finishRefresh()
                    ServiceBeanHelper().assist(this@MyBeanDetailsActivity, t)
                }

                override fun error(msg: String) = finishRefresh()
            })
        }
    }

    private fun finishRefresh() {
        findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Child screens (after-sale, install info, comments) return RESULT_OK after a change; the
        // list that opened this screen is told too.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK)
            refresh()
        }
    }
}

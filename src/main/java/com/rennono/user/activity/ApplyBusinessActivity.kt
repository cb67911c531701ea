/*
 * Builds a two-tab pager of ApplyBusinessFragment pages for one product, using the device location
 * when it can get one. onCreate reads the product id and creates the AMap client, then calls
 * refresh, which asks for the location permission. If the permission is granted, the client starts
 * and its first callback passes coordinates to initView, or no coordinates if an error code came
 * back. If it is refused, initView runs at once without coordinates. initView picks the
 * DISTANCE/FAVOURABLE types or their _ERROR variants and links the pager to the tab layout.
 */
package com.rennono.user.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import cn.calnelor.baselibrary.LLog
import cn.calnelor.baselibrary.ToolbarManager
import cn.calnelor.baselibrary.adapter.MyFragmentPagerAdapter
import cn.calnelor.baselibrary.permission.PermissionV2
import cn.calnelor.baselibrary.permission.RequestPermissonListener
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.rennono.user.AppBaseActivity
import com.rennono.user.R
import com.rennono.user.fragment.applyBusiness.ApplyBusinessFragment
import kotlinx.android.synthetic.main.activity_apply_business.*

class ApplyBusinessActivity : AppBaseActivity(), AMapLocationListener {
    // A non-zero errorCode means there is no usable fix, so initView gets its 0.0 defaults and
    // builds the _ERROR pages.
    override fun onLocationChanged(aMapLocation : AMapLocation){
        LLog.d(TAG, aMapLocation.errorCode.toString())
        if (aMapLocation.errorCode != 0) {
            initView()
        } else {
            initView(aMapLocation.longitude, aMapLocation.latitude)
        }
        // Stops the client after the first result, so the 2000 ms repeating interval does not call
        // initView again and rebuild the pager.
        aMapLocationClient.stopLocation()
    }

    // Must be created in onCreate before refresh runs, because the permission success callback
    // starts it.
    private lateinit var aMapLocationClient: AMapLocationClient
    // Sets up a high-accuracy client that reports to onLocationChanged on this activity; the
    // interval is in milliseconds.
    private fun initAMapLocationClient(): AMapLocationClient {
        val client = AMapLocationClient(this)
        client.setLocationListener(this)
        val option = AMapLocationClientOption()
        option.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
        option.interval = 2000
        client.setLocationOption(option)
        return client
    }

    // Passed unchanged to every fragment page.
    private lateinit var productid: String

    companion object {
        private const val TAG = "ApplyBusinessActivity"
        private const val REQUEST_CODE_PERM = 0x402

        fun test(context : Context){
            val intent = Intent(context, ApplyBusinessActivity::class.java).apply {
                putExtra("productId", "1121381386947780609")
            }
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState : Bundle?){
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_apply_business)
        // Read before refresh so that initView finds it set, whichever permission branch reaches
        // it.
        productid = intent.getStringExtra("productId")
        ToolbarManager.get().into(this).title(R.string.apply_business)
        aMapLocationClient = initAMapLocationClient()
        refresh()
    }

    override fun refresh(){
        super.refresh()
        // The loading view stays up until initView calls showContent, on success, failure or
        // refusal.
        progressL.showLoading()
        doWithPermission(object :
            RequestPermissonListener {
            override val activity: Activity get() = this@ApplyBusinessActivity

            override val permission: PermissionV2 get() = PermissionV2.LOCATION

            override val whyRequestPermission: String get() = getString(R.string.permission_hint_location)

            override fun success() {
                aMapLocationClient.startLocation()
            }

            // Refusal still produces a usable screen, built from the fallback types.
            override fun refuse() {
                super.refuse()
                initView()
            }

            override val requestCode: Int get() = REQUEST_CODE_PERM
        })
    }

    // Both coordinates at 0.0 count as "no location". For example, initView() from refuse gives
    // 0.0/0.0, so the fragments receive "0.0" strings with DISTANCE_ERROR and FAVOURABLE_ERROR.
    private fun initView(longitude: Double = 0.0, latitude: Double = 0.0) {
        progressL.showContent()

        val myFragmentPagerAdapter = MyFragmentPagerAdapter(supportFragmentManager)
        // No location available: use the fallback list types
        if (longitude == 0.0 && latitude == 0.0) {
            myFragmentPagerAdapter.addFragment(
                ApplyBusinessFragment.newInstance(
                    longitude.toString(),
                    latitude.toString(),
                    ApplyBusinessFragment.Type.DISTANCE_ERROR,
                    productid
                ), "推荐距离"
            )
            myFragmentPagerAdapter.addFragment(
                ApplyBusinessFragment.newInstance(
                    longitude.toString(),
                    latitude.toString(),
                    ApplyBusinessFragment.Type.FAVOURABLE_ERROR,
                    productid
                ), "好评排序"
            )
        } else {
            myFragmentPagerAdapter.addFragment(
                ApplyBusinessFragment.newInstance(
                    longitude.toString(),
                    latitude.toString(),
                    ApplyBusinessFragment.Type.DISTANCE,
                    productid
                ), "推荐距离"
            )
            myFragmentPagerAdapter.addFragment(
                ApplyBusinessFragment.newInstance(
                    longitude.toString(),
                    latitude.toString(),
                    ApplyBusinessFragment.Type.FAVOURABLE,
                    productid
                ), "好评排序"
            )
        }
        // The adapter is set before setupWithViewPager so the tab layout builds its tabs from
        // these pages.
        vp.adapter = myFragmentPagerAdapter
        table_layout.setupWithViewPager(vp)
    }
}

/*
 * Shows a gift package's details on a web-view base screen and leads on to the apply screen.
 * post() requests the detail on an IO thread and handles it on the main thread: a success reveals
 * the bottom bar, sets the booking button from canpay, builds the share content and retitles the
 * toolbar. toolbar is lateinit and is only set in onInitActionBar, which must run before a
 * successful response arrives. RESULT_OK from the apply screen also closes this one.
 */
package com.rennono.user.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import cn.calnelor.baselibrary.BaseConst
import cn.calnelor.baselibrary.BaseWebViewActivity
import cn.calnelor.baselibrary.Code
import cn.calnelor.baselibrary.ToolbarManager
import cn.calnelor.baselibrary.beanV2.BaseV4
import cn.calnelor.basemodule.CustomDisposableObserver

import com.rennono.user.R
import com.rennono.user.beanV2.gift_app_detail
import com.rennono.user.helper.MainTitleNavigationHelper
import com.rennono.user.helper.MainTitleShareHelper
import com.rennono.user.service.rennono.life.product.AppProductService
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import pl.droidsonroids.gif.GifImageView

class GiftPackageDetailsActivity : BaseWebViewActivity(), MainTitleShareHelper.OnGetUMWebListener {
    companion object {
        private const val TAG = "GiftPackageDetailsActivity"
        private const val REQUEST_CODE_APPLY = 1000

        /**
         * Launches with only a fixed id extra, so the title, url and isHome extras are absent.
         */
        fun test(context: Context) {
            Intent(context, GiftPackageDetailsActivity::class.java)
                    .apply {
                        putExtra("id", "1126331129779990529")
                    }
                    .run { context.startActivity(this) }
        }
    }

    private lateinit var toolbar: ToolbarManager.Toolbar

    override fun onCreate(savedInstanceState: Bundle?) {
        // Added before super.onCreate so it is already in the intent while the base creation runs.
        intent.putExtra("windowTranslucentStatus", true)
        super.onCreate(savedInstanceState)
        // The button can be found here because super.onCreate has already set the layout; this
        // screen's id extra is forwarded to the apply screen.
        findViewById<Button>(R.id.bookNowBn).setOnClickListener {
            startActivityForResult(Intent(this, GiftPackageApplyActivity::class.java).apply {
                putExtra("id", intent.getStringExtra("id"))
            }, REQUEST_CODE_APPLY)
        }
        post()
    }

    override fun refresh() {
        super.refresh()
        post()
    }

    private fun post() {
        BaseConst.RETROFIT.create(AppProductService::class.java)
                .gift_app_detail(mapOf(
                        "giftId" to intent.getStringExtra("id"),
                        "" to "")
                ).run {
                    subscribeOn(Schedulers.io())
                }
                .run {
                    observeOn(AndroidSchedulers.mainThread())
                }
                .run {
                    val observer = object : CustomDisposableObserver<BaseV4<gift_app_detail>>() {
                        override fun onNext(it: BaseV4<gift_app_detail>) {
                            super.onNext(it)
                            // A success with null data shows the bottom bar but leaves the button,
                            // share content and title unchanged.
                            if (it.code == Code.SUCCESS.code) {
                                findViewById<ConstraintLayout>(R.id.bottomCL).visibility = View.VISIBLE
                                it.data?.let {
                                    // Only canpay == 1 enables booking; any other value, e.g. 0,
                                    // disables the button and hides the animated image.
                                    setBnEnable(it.canpay == 1)
                                    // Held in mtshUmWeb, the listener property read by the share
                                    // helper attached in onInitActionBar; the link comes from the
                                    // url extra.
                                    mtshUmWeb = UMWeb(intent.getStringExtra("url")).apply {
                                        title = "${getString(R.string.app_name)}"
                                        description = "为您的爱车匹配一位私人管家，线上车位服务。"
                                        setThumb(UMImage(this@GiftPackageDetailsActivity, R.mipmap.ic_launcher))
                                    }
                                    // The package name replaces the title that was taken from the
                                    // title extra.
                                    toolbar.title(it.name)
                                }
                            } else {
                                // Opened from the home page: close when the package cannot be loaded
                                if (intent.getBooleanExtra("isHome", false))
                                    finish()
                            }
                        }
                    }
                    compositeDisposable.add(observer)
                    subscribe(observer)
                }
    }

    private fun setBnEnable(isEnable: Boolean) {
        findViewById<Button>(R.id.bookNowBn).isEnabled = isEnable
        findViewById<GifImageView>(R.id.fire_giv).visibility = if (isEnable) View.VISIBLE else View.GONE
    }

    /**
     * Sets the lateinit toolbar that the response handler in post() later retitles.
     */
    override fun onInitActionBar() {
        toolbar = ToolbarManager.get().into(this)
                .title(intent.getStringExtra("title"))
        MainTitleShareHelper.assist(this, toolbar, this)
        MainTitleNavigationHelper.assist(this, toolbar)
        findViewById<ImageView>(R.id.toolbar_back_iv).apply {
            setColorFilter(Color.WHITE)
            setImageResource(R.mipmap.fh)
        }
        findViewById<TextView>(R.id.toolbar_title_tv).apply {
            setTextColor(Color.WHITE)
        }
        // The white icons and title need a coloured bar (the theme's bar is white).
        findViewById<View>(R.id.toolbar_parent_cl).setBackgroundResource(R.color.colorPrimary)
    }

    /**
     * Ignores layoutResID, so whatever layout the base class requests, this screen's layout is
     * inflated.
     */
    override fun setContentView(layoutResID: Int) =
            super.setContentView(R.layout.activity_gift_package_details)

    /**
     * Null until the first successful response with data.
     */
    override var mtshUmWeb: UMWeb? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK from the apply screen closes the details; a cancel leaves them open.
        if (requestCode == REQUEST_CODE_APPLY) {
            if (resultCode == Activity.RESULT_OK) {
                finish()
            }
        }
    }
}

/*
 * Adds a menu icon to a toolbar that opens a four-entry popup leading to user screens. `assist`
 * creates the icon and may tint it. After layout it measures a vertical offset for the popup. Each
 * click builds a new ListPopupWindow anchored to the icon. The icon's tag works as a guard: it is
 * set true when the popup shows and reset to false 200 ms after dismissal, and taps are ignored
 * while it is true. Picking an entry opens an activity when a user is logged in; otherwise it asks
 * the hosting activity to log in.
 */
package com.rennono.user.helper

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.support.constraint.ConstraintLayout
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.ListPopupWindow
import android.widget.ImageView

import cn.calnelor.baselibrary.BaseWebViewActivity
import cn.calnelor.baselibrary.LLog
import cn.calnelor.baselibrary.ToolbarManager
import cn.calnelor.baselibrary.adapter.menu.ListPopupWindowBaseAdapter
import cn.calnelor.baselibrary.bean.menu.ListPopupWindowItem
import cn.calnelor.baselibrary.manager.UserManager2
import cn.calnelor.baselibrary.util.DensityUtils

import com.rennono.user.AppBaseWebViewActivity
import com.rennono.user.R
import com.rennono.user.activity.AddressManagerActivity
import com.rennono.user.activity.BeanActivity
import com.rennono.user.activity.MeCollectionActivity
import com.rennono.user.activity.UserInfoActivity

class MainTitleNavigationHelper {
    companion object {
        private const val TAG = "MainTitleNavigationHelper"
        /**
         * Pass the hosting activity as context, because the tint, the offset measurement and the
         * login fallback each need a specific activity type; with any other context those steps
         * are skipped.
         */
        @SuppressLint("RestrictedApi")
        fun assist(context: Context, builder: ToolbarManager.Toolbar) {
            val imageView = ImageView(context)
            imageView.setImageResource(R.mipmap.gd)
            // Only a BaseWebViewActivity under a translucent status bar tints the icon white.
            if (context is BaseWebViewActivity) {
                val useHeightWidth = context.intent.getBooleanExtra("windowTranslucentStatus", false)
                if (useHeightWidth) {
                    imageView.setColorFilter(-0x1)
                }
            }
            // Captured by both lambdas below. It stays 0 until the posted measurement runs, and it
            // stays 0 for good when context is not an AppCompatActivity.
            var tempVerticalOffset = 0
            // Posted so it runs after layout, when the icon's height and screen position are
            // known.
            imageView.post {

                if (context is AppCompatActivity) {
                    val location = intArrayOf(0, 0)
                    imageView.getLocationOnScreen(location)
                    // Example: container height 200, icon top on screen 80, icon height 60 gives
                    // 200 - 80 - 60 = 60. The popup then drops 60 px below the icon's bottom
                    // (screen y 140), reaching 200, which is the container's bottom when the
                    // container starts at the screen top.
                    tempVerticalOffset = context.findViewById<ConstraintLayout>(R.id.toolbar_parent_cl).height - location[1] - imageView.height
                    LLog.d(TAG, "${context.findViewById<ConstraintLayout>(R.id.toolbar_parent_cl).height} ${location[1]} ${imageView.height} $tempVerticalOffset")
                }

            }
            imageView.setOnClickListener { view ->
                if (view.tag != null && view.tag == true) {
                    return@setOnClickListener
                } else {
                    val listPopupWindow = ListPopupWindow(context)
                    // The order here must match the position cases in the `when` below: 0 to 3 map
                    // to the first through fourth entry.
                    val list = arrayListOf<ListPopupWindowItem>(
                            ListPopupWindowItem("我的豆豆", R.mipmap.wddd),
                            ListPopupWindowItem("我的收藏", R.mipmap.wdsc),
                            ListPopupWindowItem("个人信息", R.mipmap.grxx),
                            ListPopupWindowItem("收货地址", R.mipmap.shxx))
                    listPopupWindow.setAdapter(ListPopupWindowBaseAdapter(context, list))
                    listPopupWindow.anchorView = view
                    // 108 dp is converted to pixels for the device's density.
                    listPopupWindow.width = DensityUtils.dp2px(context, 108f)
                    listPopupWindow.setOnItemClickListener { _, _, position, _ ->
                        listPopupWindow.dismiss()
                        // Login is checked on every pick. When no user is logged in and the
                        // context is not an AppBaseWebViewActivity, the pick does nothing.
                        if (UserManager2.getInstance().isLogin) {
                            when (position) {
                                0 -> {
                                    context.startActivity(Intent(context, BeanActivity::class.java))
                                }
                                1 -> {
                                    context.startActivity(Intent(context, MeCollectionActivity::class.java))
                                }
                                2 -> {
                                    context.startActivity(Intent(context, UserInfoActivity::class.java))
                                }
                                3 -> {
                                    context.startActivity(Intent(context, AddressManagerActivity::class.java))
                                }
                                else -> {
                                }
                            }
                        } else {
                            if (context is AppBaseWebViewActivity) {
                                context.login()
                            }
                        }


                    }
                    listPopupWindow.setOnDismissListener {
                        view.postDelayed({ view.tag = false }, 200)
                    }
                    // Set before `show` so that a second tap during the show is already blocked.
                    view.tag = true
                    // Read at click time, so the value measured after layout is used.
                    listPopupWindow.verticalOffset = tempVerticalOffset
                    listPopupWindow.show()
                }
            }
            builder.addMenu(imageView)
        }
    }
}

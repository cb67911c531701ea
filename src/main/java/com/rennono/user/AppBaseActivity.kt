/*
 * Base activity that sends log-in requests to LoginActivity and ties UMeng share handling to the
 * activity lifecycle.
 */
package com.rennono.user

import android.content.Intent

import cn.calnelor.baselibrary.BaseActivity
import cn.calnelor.baselibrary.util.RetrofitUtil

import com.rennono.user.activity.LoginActivity
import com.rennono.user.helper.UM_WXHelper
import com.umeng.socialize.UMShareAPI

open class AppBaseActivity : BaseActivity() {


    override fun login() {
        // a refused session's log-out asks for the log in once, itself (RetrofitUtil.checkLogin)
        if (RetrofitUtil.loggingOut) return
        startActivity(Intent(this@AppBaseActivity, LoginActivity::class.java))
    }


    override fun onDestroy() {
        super.onDestroy()

        // Releases the UMeng share instance and UM_WXHelper when any subclass is destroyed.
        UMShareAPI.get(this@AppBaseActivity).release()
        UM_WXHelper.destroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passes each activity result on to UMShareAPI as well.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

}

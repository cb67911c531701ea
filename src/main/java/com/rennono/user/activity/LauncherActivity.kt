/*
 * Runs the splash screen by fetching a startup advert through Retrofit and RxJava. On success with
 * data, it shows the advert image and a countdown whose length comes from the reply, then goes on
 * when the countdown ends or the skip text is tapped. A failed request, a non-success code or
 * missing data goes on at once. Every exit path starts the screen chosen by next and finishes this
 * activity. Paths that leave early cancel the timer, so its onFinish does not start that screen a
 * second time.
 */
package com.rennono.user.activity

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.calnelor.baselibrary.BaseConst
import cn.calnelor.baselibrary.BasePrefsKey
import cn.calnelor.baselibrary.Code
import cn.calnelor.baselibrary.beanV2.BaseV4
import cn.calnelor.baselibrary.util.GlideUtil
import cn.calnelor.basemodule.CustomDisposableObserver

import com.rennono.user.AppBaseActivity
import com.rennono.user.AppBaseWebViewActivity
import com.rennono.user.R
import com.rennono.user.beanV2.StartupPage
import com.rennono.user.service.rennono.life.user.UserAppService

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 功能模块：启动页
 */
class LauncherActivity : AppBaseActivity() {

    /** Where the start goes on to: the guide on the first start (IS_FIRST_USE absent or true), else the main screen. */
    private val next: Class<*>
        get() = if (getSharedPreferences("main_pref_key", MODE_PRIVATE).getBoolean(BasePrefsKey.IS_FIRST_USE, true)) GuideActivity::class.java else MainActivity::class.java

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_launcher)
        // The request runs on the io scheduler and is delivered on the main thread, so the
        // observer can touch views directly.
        val observable: Observable<BaseV4<StartupPage>> = BaseConst.RETROFIT.create(UserAppService::class.java)
                .startupPage(mapOf("type" to "100"))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        val observer = object : CustomDisposableObserver<BaseV4<StartupPage>>() {
            override fun onNext(t: BaseV4<StartupPage>) {
                super.onNext(t)
                Log.e("onNext", "t== " + t.data)
                if (t.code == Code.SUCCESS.code && t.data != null) {
                    // time is taken as seconds: a value of 3 gives a 3000 ms timer that ticks
                    // every 1000 ms.
                    val refreshTime: Int = t.data.time.toInt()

                    val timer = object : CountDownTimer((refreshTime * 1000).toLong(), 1000) {
                        override fun onTick(millisUntilFinished: Long) {
                            // Integer division rounds down, so 2500 ms left shows as 2s.
                            val second = millisUntilFinished / 1000
                            findViewById<TextView>(R.id.textView3).text = "${second}s跳过"
                        }

                        override fun onFinish() {
                            startActivity(Intent(this@LauncherActivity, next))
                            finish()
                        }

                    }
                    timer.start()
                    findViewById<ImageView>(R.id.iv_image_gd).setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {

                            // Taps on the image do nothing when linkType is 0. Otherwise the web
                            // page is started after next, so it sits on top and back from it lands
                            // on the next screen.
                            if (t.data.linkType != 0) {
                                this@LauncherActivity.startActivity(Intent(this@LauncherActivity, next))
                                this@LauncherActivity.startActivity(Intent(this@LauncherActivity, AppBaseWebViewActivity::class.java).apply {
                                    putExtra("title", "详情")
                                    putExtra("url", t.data.link)
                                })
                                timer.cancel()
                                finish()
                            }
                        }
                    })
                    findViewById<TextView>(R.id.textView3).setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            this@LauncherActivity.startActivity(Intent(this@LauncherActivity, next))
                            timer.cancel()
                            finish()
                        }
                    })
                    findViewById<TextView>(R.id.textView3).run {
                        visibility = View.VISIBLE
                    }

                    findViewById<ImageView>(R.id.iv_image_gd).run {
                        visibility = View.VISIBLE
                    }
                    GlideUtil.bindImageFromUrl(findViewById<ImageView>(R.id.iv_image_gd), t.data.imgUrl)
                } else {
                    startActivity(Intent(this@LauncherActivity, next))
                    finish()
                }
            }

            // Errors go on to the next screen just like a failed reply, so a network failure does
            // not hold the user on the splash.
            override fun onError(e: Throwable) {
                super.onError(e)
                Log.e("onError", "t== " + e.toString())
                startActivity(Intent(this@LauncherActivity, next))
                finish()
            }

        }
        // The observer joins the activity's compositeDisposable before the subscription starts, so
        // it is tracked from the first event.
        compositeDisposable.add(observer)
        observable.subscribe(observer)
    }

    /**
     * Consuming the back key keeps the user from leaving the splash before it routes onward.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}

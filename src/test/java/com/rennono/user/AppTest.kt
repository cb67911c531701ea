package com.rennono.user

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageInfo
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.os.Looper
import android.os.SystemClock
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import cn.calnelor.baselibrary.BaseApplication
import cn.calnelor.baselibrary.ServerTest
import cn.calnelor.baselibrary.manager.UserManager2
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.rennono.user.activity.MainActivity
import com.rennono.user.wxapi.WXEntryActivity
import com.squareup.picasso.PicassoProvider
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.uuzuche.lib_zxing.activity.CodeUtils
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

/** Base of the app's screen tests: starts screens, taps and types in them, reads lists and the server. */
abstract class AppTest : ServerTest() {

    /** As Android does when the process starts: the manifest's Picasso provider (merged from its AAR) gives Picasso its context. */
    @Before
    fun startProviders() {
        Robolectric.setupContentProvider(PicassoProvider::class.java, RuntimeEnvironment.getApplication().packageName + ".com.squareup.picasso")
    }

    /** The screens started by [open]; their timers (code refresh, scan poll) stop with them after the test. */
    private val opened = arrayListOf<ActivityController<*>>()

    @After
    fun closeScreens() = opened.forEach { it.pause().stop().destroy() }

    /** Starts [intent], which must be for [c], and closes the screen after the test. */
    fun <T : Activity> open(c: Class<T>, intent: Intent): T {
        assertEquals(c.name, intent.component!!.className)
        return Robolectric.buildActivity(c, intent).setup().also { opened.add(it) }.get()
    }

    /** Picks [state] in the title's state filter. */
    fun filter(a: Activity, state: String) {
        a.findViewById<ViewGroup>(R.id.toolbar_right_multiple_menu_ll).getChildAt(0).performClick()
        val list = shadowOf(app).latestPopupWindow.contentView as ListView
        val item = (0 until list.adapter.count).first { list.adapter.getItem(it) == state }
        list.performItemClick(list.adapter.getView(item, null, list), item, item.toLong())
    }

    /** The text the bean screen's QR code holds, read back from its picture. */
    fun qr(a: Activity): String = CodeUtils.parseCode((a.findViewById<ImageView>(R.id.qrCodeIV).drawable as BitmapDrawable).bitmap)

    fun showsCode(a: Activity) = waitFor { a.findViewById<View>(R.id.scanVSID)?.visibility == View.VISIBLE }

    val app get() = RuntimeEnvironment.getApplication()

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Posts a form straight to the stand-in server, as another client would, and gives the envelope. */
    fun call(path: String, token: String? = null, vararg form: Pair<String, String>): JsonObject {
        val body = FormBody.Builder().apply { form.forEach { add(it.first, it.second) } }.build()
        val request = Request.Builder().url(server.baseUrl() + path).post(body)
            .apply { if (token != null) header("token", token) }.build()
        OkHttpClient().newCall(request).execute().use {
            return JsonParser.parseString(it.body()!!.string()).asJsonObject
        }
    }

    /** Points the app at an address where nothing answers ([off]), or back at the stand-in server. */
    fun offline(off: Boolean) = BaseApplication.getPreferences().edit().putString("base_url", if (off) "http://127.0.0.1:1/" else server.baseUrl()).commit()

    fun <T : Activity> start(c: Class<T>, intent: Intent? = null): T =
        (if (intent == null) Robolectric.buildActivity(c) else Robolectric.buildActivity(c, intent)).setup().get()

    /** Logs the user with this mobile in, as a login would; gives the token. */
    fun logIn(mobile: String): String = server.login(mobile).also { UserManager2.getInstance().login(mobile, null, it) }

    fun type(a: Activity, id: Int, text: String) = a.findViewById<EditText>(id).setText(text)

    fun click(a: Activity, id: Int) = a.findViewById<View>(id).performClick()

    fun toast(): String? = ShadowToast.getTextOfLatestToast()

    fun nextStarted(a: Activity): Intent = shadowOf(a).nextStartedActivity

    /** The next screen started through the application (adapters and helpers start them there). */
    fun nextStarted(): Intent = shadowOf(app).nextStartedActivity

    fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()

    /** The row of a list whose text view [id] reads [text]. */
    fun row(rv: RecyclerView, id: Int, text: String): View {
        layOut(rv)
        for (i in 0 until rv.childCount) {
            val v = rv.getChildAt(i)
            if (v.findViewById<TextView>(id)?.text?.toString() == text) return v
        }
        throw AssertionError("no row $text")
    }

    /** The texts of view [id] in the list's rows, in order. */
    fun texts(rv: RecyclerView, id: Int): List<String> = layOut(rv).let { (0 until rv.childCount).map { text(rv.getChildAt(it), id) } }

    fun layOut(rv: RecyclerView) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST))
        rv.layout(0, 0, 1080, 5000)
    }

    fun hasRow(rv: RecyclerView, id: Int, text: String): Boolean =
        try { row(rv, id, text); true } catch (e: AssertionError) { false }

    fun rows(rv: RecyclerView): Int = rv.adapter?.itemCount ?: 0

    /** Confirms the AlertDialog the screen shows under [tag]. */
    fun confirm(a: FragmentActivity, tag: String) {
        waitFor { a.supportFragmentManager.findFragmentByTag(tag)?.view != null }
        a.supportFragmentManager.findFragmentByTag(tag)!!.view!!.findViewById<View>(R.id.positiveButtonTV).performClick()
    }

    /** Taps the toolbar's first text menu (a screen's "save", "submit"...). */
    fun menu(a: Activity) = (a.findViewById<View>(R.id.toolbar_right_multiple_menu_ll) as ViewGroup).getChildAt(0).performClick()

    /** Logs the user in, opens the main screen and its Me tab; gives the main screen and the tab's view. */
    fun openMe(mobile: String): Pair<MainActivity, View> {
        logIn(mobile)
        val main = start(MainActivity::class.java)
        main.findViewById<View>(R.id.meTV).performClick()
        idle()
        val me = main.supportFragmentManager.findFragmentByTag("MeFragment")!!.view!!
        waitFor { me.findViewById<TextView>(R.id.phoneTV).text.isNotEmpty() }
        idle()
        return main to me
    }

    /** The Me tab's settings row titled [title]. */
    fun meRow(me: View, title: Int): View {
        val rows = me.findViewById<RecyclerView>(R.id.rv)
        for (i in 0 until rows.childCount) {
            val tv = rows.getChildAt(i).findViewById<TextView?>(R.id.titleTV) ?: rows.getChildAt(i).findViewById<TextView?>(R.id.tv)
            if (tv != null && tv.text.toString() == app.getString(title)) return rows.getChildAt(i)
        }
        throw AssertionError("no row " + app.getString(title))
    }

    /** Taps the view under [root] that shows [label]. */
    fun click(root: View, label: String) {
        fun find(v: View): View? {
            if (v is TextView && v.text.toString() == label) return v
            if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i))?.let { return it }
            return null
        }
        (find(root) ?: throw AssertionError("no $label")).performClick()
    }

    fun installWeChat() = shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.tencent.mm" })

    /** What WeChat hands back to the app's [entry] screen for [resp] (a sign-in, a payment), as the SDK builds it. */
    fun weChatAnswer(entry: Class<out Activity>, resp: BaseResp): Intent {
        val bundle = Bundle()
        resp.toBundle(bundle)
        val content = "weixin://sendresp?appid=" + WXEntryActivity.APP_ID
        val sdkVersion = 0x27000D00
        return Intent(app, entry).putExtras(bundle)
            .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
            .putExtra("_mmessage_content", content)
            .putExtra("_mmessage_sdkVersion", sdkVersion)
            .putExtra("_mmessage_appPackage", "com.tencent.mm")
            .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdkVersion, "com.tencent.mm"))
            .putExtra("_wxapi_command_type", resp.type)
    }

    /** Drags the page down from its top (or [up] from its bottom, to load more), as a finger does. */
    fun pull(view: View, up: Boolean = false) {
        val t = SystemClock.uptimeMillis()
        val (from, step) = if (up) 810f to -40f else 10f to 40f
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100f, from, 0))
        for (y in 1..20) view.dispatchTouchEvent(MotionEvent.obtain(t, t + y * 10, MotionEvent.ACTION_MOVE, 100f, from + y * step, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 100f, from + 20 * step, 0))
    }
}

/*
 * Drives MainActivity under Robolectric and checks its two tabs, the home page it loads and the
 * fuel-saving button. Each test builds a fresh activity with setup(), then reads fragments and
 * views after clicks, broadcasts or simulated device input. The tests use the inherited helpers
 * logIn, nextStarted, idle, waitFor and text, and the shared server whose replies fill the home
 * page. Order matters inside each test. A click made while logged out must produce the login
 * intent before logIn is called. waitFor must see the asynchronously loaded lists before any child
 * view is read.
 */
package com.rennono.user

import android.Manifest
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.support.v4.content.LocalBroadcastManager
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.rennono.user.activity.GiftPackageDetailsActivity
import com.rennono.user.activity.MainActivity
import com.rennono.user.beanV2.login_wxlogin
import com.youth.banner.Banner
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The main screen: its two tabs, the home page and the fuel-saving page. */
class HomeTest : AppTest() {

    @Test
    fun theMeTabAsksToLogInFirstThenSwitchesWithHome() {
        // setup() runs create, start and resume, so the fragment manager already holds the initial
        // fragments when the test reads it.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val fragments = main.supportFragmentManager
        // Logged out, the Me tab starts the login screen instead of switching, so no fragment
        // tagged MeFragment exists yet.
        main.findViewById<View>(R.id.meTV).performClick()
        assertEquals("com.rennono.user.activity.LoginActivity", nextStarted().component!!.className)
        assertEquals(null, fragments.findFragmentByTag("MeFragment"))

        // After logging in the same click switches tabs; idle() lets the queued fragment
        // transaction run before visibility is read.
        logIn("13800000001")
        main.findViewById<View>(R.id.meTV).performClick()
        idle()
        // Tabs are shown and hidden rather than replaced, so the home fragment is still found in
        // the manager, only hidden.
        assertTrue(fragments.findFragmentByTag("MeFragment")!!.isVisible)
        assertTrue(fragments.findFragmentByTag("HomeFragmentV2")!!.isHidden)

        // Clicking home reverses both states, showing that each tab click hides the other
        // fragment.
        main.findViewById<View>(R.id.homeTV).performClick()
        idle()
        assertTrue(fragments.findFragmentByTag("HomeFragmentV2")!!.isVisible)
        assertTrue(fragments.findFragmentByTag("MeFragment")!!.isHidden)
    }

    @Test
    fun aWeChatLoginWithoutAPhoneOpensThePhoneBinding() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // what the WeChat sign-in answers for a code of an account with no phone
        val body = OkHttpClient().newCall(Request.Builder().url(server.baseUrl() + "rennono-life-user/login/wxlogin")
            .post(FormBody.Builder().add("code", "new-wechat-user").build()).build()).execute().body()!!.string()
        // The reply wraps the bean under a data key; only that object becomes login_wxlogin, the
        // type the broadcast carries.
        val data = Gson().fromJson(body, JsonObject::class.java).getAsJsonObject("data")
        val bean = Gson().fromJson(data, login_wxlogin::class.java)
        // A hasBind of 0 is the case under test: the broadcast below must lead to phone binding
        // rather than a finished login.
        assertEquals(0, bean.hasBind)

        // The bean goes out as a Serializable extra under Wxlogin.DataBean, and the openid check
        // below shows the same bean reaches PhoneAuthActivity.
        LocalBroadcastManager.getInstance(main).sendBroadcast(Intent("ACTION_LOGIN").putExtra("Wxlogin.DataBean", bean))
        idle()
        val opened = nextStarted()
        assertEquals("com.rennono.user.activity.PhoneAuthActivity", opened.component!!.className)
        assertEquals("openid-new-wechat-user", (opened.getSerializableExtra("Wxlogin.DataBean") as login_wxlogin).openid)
    }

    @Test
    fun theHomePageShowsBannersNavigationActivitiesAndProductsAndOpensThem() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // setup() already created the fragment tagged HomeFragmentV2, so its view exists at once;
        // its lists fill only after the server answers.
        val home = main.supportFragmentManager.findFragmentByTag("HomeFragmentV2")!!.view!!
        val sections = home.findViewById<RecyclerView>(R.id.recommendRV)
        val activities = home.findViewById<RecyclerView>(R.id.activityRV)
        val banner = home.findViewById<Banner>(R.id.homeBanner)
        // Each part of the home page arrives on its own, so all six conditions must hold before
        // any child is read; a non-null banner tag is the test's only sign of banner data.
        waitFor {
            sections.adapter!!.itemCount > 0 && activities.adapter!!.itemCount > 0 && banner.tag != null &&
                home.findViewById<View>(R.id.noticeTV).visibility == View.VISIBLE &&
                home.findViewById<View>(R.id.giftBanner).visibility == View.VISIBLE &&
                home.findViewById<RecyclerView>(R.id.productRV).adapter!!.itemCount > 0
        }
        // idle() lets the RecyclerViews lay out, since getChildAt reads laid-out rows, not adapter
        // items.
        idle()
        assertEquals(4, home.findViewById<RecyclerView>(R.id.navigationRV).adapter!!.itemCount)
        assertEquals("小贴士：雨季行车请注意检查雨刮和轮胎  本周末洗车服务八折", home.findViewById<TextView>(R.id.noticeTV).text.toString())
        // the gift activities count down to their end, to their start, or have ended
        assertTrue(text(activities.getChildAt(0), R.id.countDownTV).startsWith(app.getString(R.string.hint_distance_end_time)))
        // The second activity has not begun, so it counts down to its start; the third is past its
        // end and shows a fixed label with no time.
        assertTrue(text(activities.getChildAt(1), R.id.countDownTV).startsWith(app.getString(R.string.hint_distance_start_time)))
        assertEquals("已结束", text(activities.getChildAt(2), R.id.countDownTV))
        // recommended products by category, every category with products in any city
        assertEquals(listOf("汽车美容", "保养维修", "车载用品", "停车服务"),
            (0 until sections.childCount).map { text(sections.getChildAt(it), R.id.product_category_name_text) })
        // 8 products, 1 recommended picture
        assertEquals(9, home.findViewById<RecyclerView>(R.id.productRV).adapter!!.itemCount)

        // a banner with a link opens its page
        ((banner.getChildAt(0) as ViewPager).getChildAt(0)).performClick()
        // The banner's first page is the first child of its ViewPager, and its click passes the
        // link in the url extra.
        val web = nextStarted()
        assertEquals(AppBaseWebViewActivity::class.java.name, web.component!!.className)
        assertEquals("https://h5.example/activity/new-user.html", web.getStringExtra("url"))
        // a gift banner opens its package's page for a logged-in user
        logIn("13800000001")
        ((home.findViewById<ViewGroup>(R.id.giftBanner).getChildAt(0) as RecyclerView).getChildAt(0)).performClick()
        // The gift click comes after logIn. Package id 83 appears both as the id extra and as the
        // id query of GIFT_PACKS_HTML, and isHome is true on this path.
        val gift = nextStarted()
        assertEquals(listOf(GiftPackageDetailsActivity::class.java.name, "83", AppConst.GIFT_PACKS_HTML + "?id=83", "保养礼包限时抢", true),
            listOf(gift.component!!.className, gift.getStringExtra("id"), gift.getStringExtra("url"), gift.getStringExtra("title"), gift.getBooleanExtra("isHome", false)))

        // "more" opens the category, a product its details
        sections.getChildAt(1).findViewById<View>(R.id.more_text).performClick()
        // The second section's more link passes its category id, 302, as the categoryId extra.
        val category = nextStarted()
        assertEquals("com.rennono.user.activity.GoodsCategoryActivity", category.component!!.className)
        assertEquals("302", category.getStringExtra("categoryId"))
        // Each section row holds its own product_rv; the first product of the first section opens
        // goods details.
        val firstProduct = sections.getChildAt(0).findViewById<RecyclerView>(R.id.product_rv).getChildAt(0)
        firstProduct.performClick()
        assertEquals("com.rennono.user.activity.GoodsDetailsActivity", nextStarted().component!!.className)
    }

    @Test
    fun theFuelSavingButtonLogsInAsksForLocationThenOpensTheFuelPage() {
        // The controller is kept so the activity can later be paused and resumed, as on returning
        // from the login screen.
        val screen = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = screen.get()
        main.findViewById<View>(R.id.lockIV).performClick()
        assertEquals("com.rennono.user.activity.LoginActivity", nextStarted().component!!.className)

        // logIn returns the session token, which the final URL must contain.
        val token = logIn("13800000001")
        // Permissions and a network fix are set before the resume, so coordinates can be read when
        // the button is pressed.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val device = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(device).simulateLocation(Location(LocationManager.NETWORK_PROVIDER).apply {
            latitude = 23.1291
            longitude = 113.2644
        })
        // back from logging in, the main screen reads the user's mobile first
        screen.pause().resume()
        // myMobile is private and read by reflection; waiting until it is non-empty keeps the
        // click from building a URL without the mobile.
        waitFor { MainActivity::class.java.getDeclaredField("myMobile").apply { isAccessible = true }.get(main) != "" }
        main.findViewById<View>(R.id.lockIV).performClick()
        idle()
        val web = nextStarted()
        assertEquals(AppBaseWebViewActivity::class.java.name, web.component!!.className)
        // The simulated fix 23.1291, 113.2644 must appear after the mobile and token as
        // longitude=113.2644&latitude=23.1291, with longitude first.
        assertEquals("https://h5.fuelapp.example/app/jiayou/index.html?mobile=13800000001&token=$token" +
            "&longitude=113.2644&latitude=23.1291", web.getStringExtra("url"))
    }
}

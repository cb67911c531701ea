/*
 * Tests the stores that accept a product, a store's page, its reviews, sharing, the title menu and
 * the dial-out calls, against the test server. storesOf401 optionally grants the location
 * permissions and simulates a position, then opens the store list for product 401. tab waits for a
 * pager tab's list to load. openStore chains both to tap a store and start its page from the
 * recorded intent. Screens started by a tap are only recorded by Robolectric, so each test starts
 * the next one itself and reads results from shadows, toasts and server calls.
 */
package com.rennono.user

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.view.ViewGroup
import android.widget.ListView
import cn.calnelor.baselibrary.adapter.MyFragmentPagerAdapter
import com.rennono.user.activity.AddressManagerActivity
import com.rennono.user.activity.ApplyBusinessActivity
import com.rennono.user.activity.BeanActivity
import com.rennono.user.activity.BusinessDetailsActivity
import com.rennono.user.activity.BusinessGoodsCommentActivity
import com.rennono.user.activity.MeCollectionActivity
import com.rennono.user.activity.UserInfoActivity
import com.rennono.user.helper.UM_WXHelper
import com.rennono.user.wxapi.WXEntryActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.umeng.socialize.bean.SHARE_MEDIA
import com.youth.banner.Banner
import me.zhanghai.android.materialratingbar.MaterialRatingBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** A store's page, its reviews, the stores of a product, sharing, the title menu and the calls. */
class StoreTest : AppTest() {

    /** The stores that accept product 401 (ApplyBusinessActivity), near Guangzhou's Yuexiu district if [located]. */
    private fun storesOf401(located: Boolean = true): ApplyBusinessActivity {
        // The permissions and position must be in place before the list starts, because distances
        // are computed when it loads.
        if (located) {
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
            // The simulated fix is what distances are measured from, so the distance texts and
            // ordering depend on these coordinates.
            shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).simulateLocation(
                Location(LocationManager.NETWORK_PROVIDER).apply { longitude = 113.2644; latitude = 23.1291 })
        }
        return start(ApplyBusinessActivity::class.java, Intent(app, ApplyBusinessActivity::class.java).putExtra("productId", "401"))
    }

    /** Tab [i]'s list (0: by distance, 1: by rating), once loaded. */
    private fun tab(stores: ApplyBusinessActivity, i: Int): RecyclerView {
        val pager = stores.findViewById<ViewPager>(R.id.vp)
        // The pager gets its adapter only after the store list has loaded.
        waitFor { pager.adapter != null }
        // Idling lets the pager create its fragments' views, which the next line requires to be
        // non-null.
        idle()
        val rv = (pager.adapter as MyFragmentPagerAdapter).getItem(i).view!!.findViewById<RecyclerView>(R.id.rv)
        // Every loaded tab holds the three stores that accept product 401.
        waitFor { rows(rv) == 3 }
        return rv
    }

    /** Opens the page of the store [name] from the stores of product 401, as a user taps it. */
    private fun openStore(name: String = "天河车管家旗舰店"): BusinessDetailsActivity {
        val stores = storesOf401()
        // The row is found by its store title.
        row(tab(stores, 0), R.id.titleTV, name).performClick()
        // The tap is only recorded; the store page is started here from the recorded intent.
        val store = start(BusinessDetailsActivity::class.java, nextStarted(stores))
        // Waiting for the title ensures the store's details have loaded before callers read the
        // page.
        waitFor { text(store.window.decorView, R.id.titleTV) == name }
        return store
    }

    // ---- D3 the stores that accept a product ----

    @Test
    fun theStoresOfAProductAreSortedByDistanceOrByRatingAndLoadNoPageTwice() {
        val stores = storesOf401()
        val byDistance = tab(stores, 0)
        assertEquals(listOf("越秀汽车服务中心", "天河车管家旗舰店", "番禺洗车坊"), texts(byDistance, R.id.titleTV))
        // Distances are measured from the simulated position, and the nearest store comes first.
        assertEquals(listOf("0.57千米", "6.36千米", "24.62千米"), texts(byDistance, R.id.distanceTV))
        // The rating tab lists the same three stores in reverse order.
        assertEquals(listOf("番禺洗车坊", "天河车管家旗舰店", "越秀汽车服务中心"), texts(tab(stores, 1), R.id.titleTV))

        // pulling up asks for page 2: there is none, the list stays as it is
        pull(byDistance.parent.parent as SmartRefreshLayout, up = true)
        // Idle first so the load-more request is sent, then wait until the refresh layout returns
        // to None, meaning loading has finished.
        idle()
        waitFor { (byDistance.parent.parent as SmartRefreshLayout).state == RefreshState.None }
        // No page 2 exists, so the list keeps its three rows without repeats.
        assertEquals(3, rows(byDistance))
    }

    @Test
    fun withoutTheLocationPermissionTheStoresShowNoDistance() {
        val stores = storesOf401(located = false)
        // Without a granted permission the list asks for one; the test answers that request with a
        // denial of every permission.
        val asked = shadowOf(stores).lastRequestedPermission
        stores.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
            IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        assertEquals("没有读位置信息权限，用于查找附近的商家", toast())
        val byDistance = tab(stores, 0)
        // Without a position, every distance shows the "__" placeholder.
        assertEquals(listOf("__千米", "__千米", "__千米"), texts(byDistance, R.id.distanceTV))
    }

    // ---- D1 a store's page ----

    @Test
    fun aStoreOfTheListShowsItsPageDialsMapsAndOpensItsProducts() {
        val store = openStore()
        val page = store.window.decorView
        assertEquals("精致洗车", text(page, R.id.descriptionTV))
        assertEquals("08:30-21:00", text(page, R.id.businessHoursTV))
        // The rating is compared to 4.8 within a tolerance of 0.25.
        assertEquals(4.8f, store.findViewById<MaterialRatingBar>(R.id.MRB).rating, 0.25f)
        // The banner's first child is its pager; a count of 1 means one picture.
        assertEquals(1, (store.findViewById<Banner>(R.id.banner).getChildAt(0) as ViewPager).adapter!!.count)

        click(store, R.id.phoneIV)
        nextStarted(store).let { assertEquals(Intent.ACTION_DIAL, it.action); assertEquals("tel:020-38880001", it.dataString) }

        // the address offers Baidu and AMap; AMap gets the store's position as it is seeded
        click(store, R.id.addressTV)
        // The map choices live in the most recent popup window, which is found through the
        // application's shadow.
        val maps = shadowOf(app).latestPopupWindow.contentView.findViewById<RecyclerView>(R.id.rv)
        row(maps, R.id.tv, "高德地图").findViewById<View>(R.id.parentCL).performClick()
        val amap = nextStarted(store)
        // AMap is opened by package name, with the store's position passed as lat and lon query
        // parameters.
        assertEquals("com.autonavi.minimap", amap.`package`)
        assertEquals("23.137", amap.data!!.getQueryParameter("lat"))
        assertEquals("113.326", amap.data!!.getQueryParameter("lon"))

        val products = store.findViewById<RecyclerView>(R.id.rv)
        assertEquals(4, rows(products))
        row(products, R.id.goodsNameTV, "打蜡抛光").findViewById<View>(R.id.parentLL).performClick()
        // This start is read without naming an activity, unlike the other checks on the store
        // page.
        val goods = nextStarted()
        assertEquals("com.rennono.user.activity.GoodsDetailsActivity", goods.component!!.className)
        assertEquals("402", goods.getStringExtra("id"))
    }

    @Test
    fun collectingAStoreOnItsPageShowsAtOnceAndInMyCollections() {
        // This test logs in as a different user from the other tests.
        val token = logIn("13800000002")
        val store = openStore()
        val collect = store.findViewById<TextView>(R.id.collectionTV)
        // The tag is false once the page has loaded the collected state; clicking before that
        // could act on stale state.
        waitFor { collect.tag == false }
        click(store, R.id.collectionTV)
        // The text colour changes at once, before the server has answered.
        assertEquals(app.getColor(R.color.colorPrimary), collect.currentTextColor)
        // The server list of type "2" collections is polled until the new entry appears.
        waitFor { call("rennono-life-user/userCollect/list", token, "type" to "2", "pageNo" to "1")["data"].asJsonArray.size() == 1 }
        assertEquals("501", call("rennono-life-user/userCollect/list", token, "type" to "2")["data"].asJsonArray[0].asJsonObject["storeId"].asString)
    }

    // ---- D2 a store's product reviews ----

    @Test
    fun theStorePageOpensTheReviewsOfItsProductWithTheirCount() {
        val store = openStore()
        click(store, R.id.viewCommentTV)
        val reviews = start(BusinessGoodsCommentActivity::class.java, nextStarted(store))
        val rv = reviews.findViewById<RecyclerView>(R.id.rv)
        // Waiting for three rows ensures the reviews, and with them the count in the tab title,
        // have loaded.
        waitFor { rows(rv) == 3 }
        assertEquals("全部评价(3)", text(reviews.window.decorView, R.id.allCommentTV))
        // newest first: another customer's, the seeded user's own, another's
        assertEquals(listOf("王先生", "张三", "刘女士"), texts(rv, R.id.nameTV))
        assertEquals("排队太久了", text(row(rv, R.id.nameTV, "刘女士"), R.id.contentTV))
    }

    // ---- B5 share ----

    @Test
    fun sharingTheStoreGoesToWeChatWhoseAnswerReachesTheShareListener() {
        // WeChat is installed first, so the share is sent to the WeChat package.
        installWeChat()
        val store = openStore()
        // the share and menu icons show on the store page too
        val icons = store.findViewById<ViewGroup>(R.id.toolbar_right_multiple_menu_ll)
        // Child 0 is the share icon and child 1 the menu icon; both must have pictures.
        assertEquals(listOf(true, true), (0..1).map { (icons.getChildAt(it) as ImageView).drawable != null })
        icons.getChildAt(0).performClick()
        assertEquals("com.tencent.mm", nextStarted(store).`package`)
        // The chosen platform is kept in UM_WXHelper's static field until WeChat answers.
        assertEquals(SHARE_MEDIA.WEIXIN, UM_WXHelper.share_media)

        // An ERR_OK answer through WXEntryActivity shows the success toast and clears the static
        // share listener.
        start(WXEntryActivity::class.java, weChatAnswer(WXEntryActivity::class.java, SendMessageToWX.Resp().apply { errCode = BaseResp.ErrCode.ERR_OK }))
        assertEquals(app.getString(R.string.errcode_success), toast())
        assertNull(UM_WXHelper.uMShareListener)
    }

    // ---- B6 the title menu ----

    @Test
    fun theTitleMenuOpensItsFourScreensOnlyWhenLoggedIn() {
        val store = openStore()
        // Child 1 of the title icons opens the menu.
        val menu = (store.findViewById<ViewGroup>(R.id.toolbar_right_multiple_menu_ll)).getChildAt(1)
        fun pick(item: Int) {
            menu.performClick()
            val list = shadowOf(app).latestPopupWindow.contentView as ListView
            // The item is clicked with the view its adapter builds, as a real tap would be.
            list.performItemClick(list.adapter.getView(item, null, list), item, item.toLong())
            // 300 ms of looper time lets delayed work after the tap run before the check.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        }
        // logged out, the store page (no web page) opens nothing
        pick(1)
        // Logged out, picking item 1 opens no screen.
        assertNull(shadowOf(store).nextStartedActivity)

        logIn("13800000001")
        // Once logged in, items 0 to 3 open these four screens in order.
        listOf(BeanActivity::class.java, MeCollectionActivity::class.java, UserInfoActivity::class.java, AddressManagerActivity::class.java)
            .forEachIndexed { i, screen ->
                pick(i)
                assertEquals(screen.name, nextStarted(store).component!!.className)
            }
    }

    // ---- H1 calls: customer service and a store ----

    @Test
    fun customerServiceIsCalledFromMeAndTheStorePageAndAStoreFromTheList() {
        // openMe returns the main screen and its Me page.
        val (main, me) = openMe("13800000001")
        meRow(me, R.string.custom_service_number).performClick()
        // The call is placed only after the dialog tagged ServerContact is confirmed.
        confirm(main, "ServerContact")
        assertEquals("tel:4000000000", nextStarted(main).dataString)

        val store = openStore()
        click(store, R.id.serviceTV)
        confirm(store, "ServerContact")
        // The store page's service button dials the same customer-service number as the Me page.
        nextStarted(store).let { assertEquals(Intent.ACTION_DIAL, it.action); assertEquals("tel:4000000000", it.dataString) }

        val stores = storesOf401()
        // The contact button sits inside the store's row on the rating tab.
        row(tab(stores, 1), R.id.titleTV, "越秀汽车服务中心").findViewById<View>(R.id.contactTV).performClick()
        // This dial is read without naming an activity.
        assertEquals("tel:020-83330002", nextStarted().dataString)
    }
}

/*
 * Drives the product screens under Robolectric against the test server that AppTest provides,
 * checking views, toasts and Intent extras. Each test may log in, starts a screen, and then takes
 * the Intent that screen started (through nextStarted) to build the next screen. That makes every
 * step depend on the one before it having started the expected Intent. A result from one screen is
 * handed back to its caller by hand with receiveResult. Server state is checked directly over the
 * API, as collectedGoods does for the collected-goods list.
 */
package com.rennono.user

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.rennono.user.activity.AddressManagerActivity
import com.rennono.user.activity.BuyGoodsV2Activity
import com.rennono.user.activity.GoodsCategoryActivity
import com.rennono.user.activity.GoodsDetailsActivity
import com.rennono.user.activity.MainActivity
import com.rennono.user.activity.MeCollectionActivity
import com.rennono.user.activity.PaySuccessActivity
import com.rennono.user.enum_.bean.v2.BeanListType
import com.rennono.user.fragment.collection.BusinessCollectionFragment
import com.rennono.user.fragment.collection.GoodsCollectionFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Goods: a product's page and its bottom bar, buying, goods by category, collections. */
class GoodsTest : AppTest() {

    /** A product's page, as the app's screens start it; [ready] waits for its bottom bar. */
    private fun details(id: String, name: String, ready: Boolean = true): GoodsDetailsActivity {
        // The main screen is started first so the product page is launched through the same static
        // start helper the app uses; the page is then built from the Intent that helper started.
        val main = start(MainActivity::class.java)
        GoodsDetailsActivity.start(main, id, name)
        // When ready is false the wait is skipped, which the unknown-product test needs because
        // that page never gets a click listener on bnFL.
        return start(GoodsDetailsActivity::class.java, nextStarted(main)).also { d ->
            if (ready) waitFor { d.findViewById<View>(R.id.bnFL).hasOnClickListeners() }
        }
    }

    /** The goods ids a user has collected, newest first, as the server lists them. */
    private fun collectedGoods(token: String) = call("rennono-life-user/userCollect/list", token, "type" to "1", "pageNo" to "1")
        .getAsJsonArray("data").map { it.asJsonObject["id"].asString }

    /**
     * The collection tab is found by fragment class, not by index; first throws if no such
     * fragment is attached, and view!! throws if its view is not created yet.
     */
    private fun list(a: Activity, fragment: Class<out Fragment>): RecyclerView =
        (a as MeCollectionActivity).supportFragmentManager.fragments.first { fragment.isInstance(it) }.view!!.findViewById(R.id.rv)

    @Test
    fun aHomeProductShowsItsPageCustomerServiceAndTheVouchersToUseFirst() {
        logIn("13800000001")
        // The home fragment is looked up by its tag; view!! fails if it has no view yet.
        val home = start(MainActivity::class.java).supportFragmentManager.findFragmentByTag("HomeFragmentV2")!!.view!!
        val sections = home.findViewById<RecyclerView>(R.id.recommendRV)
        // getChildAt only sees rows that are laid out, so the test idles after the adapter fills
        // and before it touches the first child.
        waitFor { sections.adapter!!.itemCount > 0 }
        idle()
        sections.getChildAt(0).findViewById<RecyclerView>(R.id.product_rv).getChildAt(0).performClick()
        // buildActivity is used instead of start so the controller is kept for the recreate() call
        // below.
        val screen = Robolectric.buildActivity(GoodsDetailsActivity::class.java, nextStarted()).setup()
        var page = screen.get()
        // The WebView loads the product HTML address with the clicked product's id appended as a
        // query parameter, here 401.
        assertEquals(AppConst.PRODUCT_HTML + "?id=401", shadowOf(page.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
        waitFor { page.findViewById<View>(R.id.couponHintTV).visibility == View.VISIBLE }
        // one of the user's vouchers for this product is unused, and it is collected
        assertEquals("您有1张券可使用", text(page.window.decorView, R.id.couponHintTV))
        // The collectionTV tag holds the collected state as a Boolean.
        assertEquals(true, page.findViewById<View>(R.id.collectionTV).tag)

        // turned while the dialog is open, the page comes back without it, and it opens again
        click(page, R.id.serviceTV)
        waitFor { page.supportFragmentManager.findFragmentByTag("ServerContact")?.view != null }
        // recreate returns a new Activity instance, so page is reassigned; the old reference
        // points at the destroyed screen.
        page = screen.recreate().get()
        idle()
        assertNull(page.supportFragmentManager.findFragmentByTag("ServerContact"))
        click(page, R.id.serviceTV)
        // Confirming the contact dialog starts an Intent whose data is a tel: URI.
        confirm(page, "ServerContact")
        assertEquals(Uri.parse("tel:4000000000"), nextStarted().data)

        click(page, R.id.bnFL)
        // On this page the bottom bar asks through a dialog first; confirming it leads on with the
        // SERVICE list type as an extra.
        confirm(page, "GoodsDetailsBottomViewHelperGoToBuyDialog")
        assertEquals(BeanListType.SERVICE, nextStarted().getSerializableExtra("BeanListType"))
    }

    @Test
    fun buyingShowsTheDefaultAddressAndTheServersAmountThenGoesToPayment() {
        logIn("13800000001")
        val page = details("402", "打蜡抛光")
        click(page, R.id.bnFL)
        // The buy screen is started for a result, so it is read from nextStartedActivityForResult,
        // which carries the request code as well as the Intent.
        val forBuy = shadowOf(page).nextStartedActivityForResult
        assertEquals(2003, forBuy.requestCode)
        val buy = start(BuyGoodsV2Activity::class.java, forBuy.intent)
        // Both conditions are awaited together so that the four texts below are read only once the
        // server's data is shown.
        waitFor { buy.findViewById<View>(R.id.submitB).isEnabled && text(buy.window.decorView, R.id.addressTV).isNotEmpty() }
        assertEquals(listOf("打蜡抛光", "张三 13800000001", "广州市天河区天河北路100号3栋501", "128.00"),
            listOf(R.id.goodsNameTV, R.id.receiverTV, R.id.addressTV, R.id.priceTV).map { text(buy.window.decorView, it) })

        click(buy, R.id.submitB)
        val pay = nextStarted(buy)
        assertEquals("com.rennono.user.activity.PayOrderV2Activity", pay.component!!.className)
        // 打蜡抛光 is a time card (GoodsType 6): the payment is of that kind
        assertEquals(listOf("打蜡抛光", "128.00", "402", "6", "2", "11", "0", "1"),
            listOf("name", "price", "productId", "type", "payMode", "receiveId", "isExchange", "num").map { pay.getStringExtra(it) })
        // After handing off to payment, the buy screen finishes with RESULT_OK for its caller.
        assertTrue(buy.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(buy).resultCode)
    }

    @Test
    fun withoutADefaultAddressBuyingAsksForOneAndGoesOnWithThePickedOne() {
        val token = logIn("13800000002")
        // Started directly with the title and id extras the buy screen reads, for a user with no
        // default address.
        val buy = start(BuyGoodsV2Activity::class.java, Intent(app, BuyGoodsV2Activity::class.java).putExtra("TITLE_KEY", "车载香薰").putExtra("ID_KEY", "407"))
        waitFor { buy.findViewById<View>(R.id.submitB).isEnabled }
        click(buy, R.id.submitB)
        // Submitting without an address only shows a toast: the screen stays open and starts
        // nothing.
        assertEquals("请选择收货地址", toast())
        assertFalse(buy.isFinishing)
        assertNull(shadowOf(buy).nextStartedActivity)

        // the address opens my addresses to pick one (here one just added there)
        val id = call("rennono-life-user/app/user/addAddress", token, "address" to "深圳市福田区深南中路1号", "userName" to "李四", "userMobile" to "13800000002")["data"].asJsonObject["id"].asString
        // The address is added over the API before the list opens, so the list shows exactly one
        // row for this user.
        click(buy, R.id.addressTV)
        val asked = nextStarted(buy)
        // The address list is opened in select mode through the type extra.
        assertEquals("select", asked.getStringExtra("type"))
        val list = start(AddressManagerActivity::class.java, asked)
        waitFor { rows(list.findViewById(R.id.rv)) == 1 }
        row(list.findViewById(R.id.rv), R.id.consigneeTV, "李四").performClick()
        // Tapping a row sets the list's result, which is handed back to the buy screen by hand.
        shadowOf(buy).receiveResult(asked, shadowOf(list).resultCode, shadowOf(list).resultIntent)
        assertEquals("李四 13800000002", text(buy.window.decorView, R.id.receiverTV))
        click(buy, R.id.submitB)
        // The payment Intent carries the picked address as receiveId, compared with the id the
        // server returned when it was added.
        assertEquals("2" to id, nextStarted(buy).let { it.getStringExtra("type") to it.getStringExtra("receiveId") })
    }

    @Test
    fun buyingOrCollectingLoggedOutAsksToLogIn() {
        // There is no logIn here, so both the buy bar and the collect button lead to the login
        // screen.
        val page = details("402", "打蜡抛光")
        click(page, R.id.bnFL)
        assertEquals("com.rennono.user.activity.LoginActivity", nextStarted(page).component!!.className)
        click(page, R.id.collectionTV)
        assertEquals("com.rennono.user.activity.LoginActivity", nextStarted(page).component!!.className)
    }

    @Test
    fun anUnknownProductShowsTheServersMessageAndNoBar() {
        // ready is false because this page never wires its bottom bar, so waiting for a listener
        // would never be satisfied.
        val page = details("999", "?", ready = false)
        waitFor { toast() == "商品不存在" }
        assertFalse(page.findViewById<View>(R.id.bnFL).hasOnClickListeners())
    }

    @Test
    fun goodsByCategoryFromHomeMoreAndFromContinueShoppingLoadPageByPage() {
        // This test does not log in; the home sections and the category goods load without a user.
        val home = start(MainActivity::class.java).supportFragmentManager.findFragmentByTag("HomeFragmentV2")!!.view!!
        val sections = home.findViewById<RecyclerView>(R.id.recommendRV)
        waitFor { sections.adapter!!.itemCount > 0 }
        idle()
        // The second home section's more link opens goods by category.
        sections.getChildAt(1).findViewById<View>(R.id.more_text).performClick()
        val category = start(GoodsCategoryActivity::class.java, nextStarted())
        // grid is a lambda, not a value, so each read sees whichever fragment currently sits in fl
        // after a category switch.
        val grid = { category.supportFragmentManager.findFragmentById(R.id.fl)!!.view!!.findViewById<RecyclerView>(R.id.rv) }
        waitFor { category.supportFragmentManager.findFragmentById(R.id.fl)?.view != null && rows(grid()) == 2 }
        assertTrue(hasRow(grid(), R.id.goodsNameTV, "小保养套餐") && hasRow(grid(), R.id.goodsNameTV, "轮胎更换"))

        // another category: its first page of two, then the next one
        row(category.findViewById(R.id.categoryRV), R.id.TV, "汽车美容").performClick()
        // The test idles after the click so the category switch is handled before it waits on the
        // new rows.
        idle()
        // A named row is required as well as the count, because the previous category also had two
        // rows and the count alone would pass on the old list.
        waitFor { rows(grid()) == 2 && hasRow(grid(), R.id.goodsNameTV, "精致洗车") }
        // Pulling up on the refresh layout loads the next page, which grows the list from 2 to 3
        // rows: pages are appended, not swapped.
        pull(category.supportFragmentManager.findFragmentById(R.id.fl)!!.view!!.findViewById(R.id.srl), up = true)
        waitFor { rows(grid()) == 3 }
        // The click goes to the row's parentLL and opens the product page with its id as an extra.
        row(grid(), R.id.goodsNameTV, "内饰清洗").findViewById<View>(R.id.parentLL).performClick()
        assertEquals("403", nextStarted().getStringExtra("id"))

        // The payment success screen is started directly with an order code and type; its
        // continue-shopping button opens goods by category again.
        val paid = start(PaySuccessActivity::class.java, Intent(app, PaySuccessActivity::class.java).putExtra("orderCode", "1").putExtra("type", "1"))
        click(paid, R.id.continueBuyTV)
        val more = start(GoodsCategoryActivity::class.java, nextStarted(paid))
        // Safe calls are used because the fragment in fl may not be attached yet when the wait
        // starts.
        waitFor { more.supportFragmentManager.findFragmentById(R.id.fl)?.view?.findViewById<RecyclerView>(R.id.rv)?.let { rows(it) } == 2 }
    }

    @Test
    fun myCollectionsOpenTheProductOrTheStoreAndAnUncollectedProductLeavesTheList() {
        val (main, me) = openMe("13800000001")
        me.findViewById<View>(R.id.meCollectionLL).performClick()
        val collection = start(MeCollectionActivity::class.java, nextStarted(main))
        val goods = list(collection, GoodsCollectionFragment::class.java)
        val stores = list(collection, BusinessCollectionFragment::class.java)
        // Both tabs are awaited together: one collected product and one collected store.
        waitFor { rows(goods) == 1 && rows(stores) == 1 }

        row(stores, R.id.titleTV, "天河车管家旗舰店").performClick()
        val store = nextStarted(collection)
        assertEquals("com.rennono.user.activity.BusinessDetailsActivity", store.component!!.className)
        // A store row opens the store page with both a store id and a product id.
        assertEquals(listOf("501", "401"), listOf(store.getStringExtra("storeId"), store.getStringExtra("productId")))

        row(goods, R.id.goodsTitleTV, "精致洗车").performClick()
        val opened = nextStarted(collection)
        val page = start(GoodsDetailsActivity::class.java, opened)
        // The collect button becomes clickable only once the page has loaded.
        waitFor { page.findViewById<View>(R.id.collectionTV).hasOnClickListeners() }
        click(page, R.id.collectionTV)
        // Uncollecting sets RESULT_OK on the page; handed back to the collection screen, that
        // result removes the row from its list.
        waitFor { shadowOf(page).resultCode == Activity.RESULT_OK }
        shadowOf(collection).receiveResult(opened, shadowOf(page).resultCode, null)
        assertEquals(0, rows(goods))
        // The server-side list is checked as well, so the removal is not only on screen.
        assertEquals(emptyList<String>(), collectedGoods(server.tokenOf("13800000001")))
    }

    @Test
    fun collectingAProductShowsAtOnceInTheBarAndInMyCollections() {
        val token = logIn("13800000001")
        val page = details("402", "打蜡抛光")
        val collect = page.findViewById<TextView>(R.id.collectionTV)
        // A tag of false before the click means the product is not collected.
        assertEquals(false, collect.tag)
        click(page, R.id.collectionTV)
        // The colour changes at the click, before the server answers, which is why it is asserted
        // without a wait.
        assertEquals(app.getColor(R.color.colorPrimary), collect.currentTextColor)
        // The list is newest first, so the just-collected 402 comes before the earlier 401.
        waitFor { collectedGoods(token) == listOf("402", "401") }
        val collection = start(MeCollectionActivity::class.java)
        val goods = list(collection, GoodsCollectionFragment::class.java)
        waitFor { rows(goods) == 2 }
        // The collected row shows the price with a currency sign and two decimals.
        assertEquals("¥128.00", text(row(goods, R.id.goodsTitleTV, "打蜡抛光"), R.id.money_text))

        click(page, R.id.collectionTV)
        // Tapping again reverts the colour at once and removes 402 on the server.
        assertEquals(app.getColor(R.color.main_textcolor_c), collect.currentTextColor)
        waitFor { collectedGoods(token) == listOf("401") }
    }
}

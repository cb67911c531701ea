/*
 * Drives the bean screens through Robolectric. Each test logs in the same mobile and reaches
 * BeanActivity through the Me tab or the home navigation. It waits for a page's SmartRefreshLayout
 * to settle, then taps rows and follows the intents they start into the detail screens. Server
 * state is changed and checked directly with call and server.scan, so a test can act like a store
 * or another client between UI steps. The helpers run in order: beans gives the activity that page
 * needs, and page gives the list that fromRow needs.
 */
package com.rennono.user

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import cn.calnelor.baselibrary.progressactivity.ProgressConstraintLayout
import cn.calnelor.baselibrary.widget.dialogFragment.SearchDialogFragment
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.rennono.user.activity.BeanActivity
import com.rennono.user.activity.CommentActivity
import com.rennono.user.activity.CommodityApplyForAfterSaleActivity
import com.rennono.user.activity.CommodityOrderDetailsAfterSaleActivity
import com.rennono.user.activity.GiftPackageInfoSavedActivity
import com.rennono.user.activity.GoodsDetailsActivity
import com.rennono.user.activity.MainActivity
import com.rennono.user.activity.MyCommentActivity
import com.rennono.user.activity.ParkingPlaceBeanDeatailsActivity
import com.rennono.user.activity.TextExplainActivity
import com.rennono.user.activity.TimeQuantumBeanUseHistoryActivity
import com.rennono.user.activity.bean.ServiceBeanDetailsActivity
import com.rennono.user.activity.bean.TimeCardBeanDetailsActivity
import com.rennono.user.activity.bean.VoucherBeanDetailsActivity
import com.rennono.user.enum_.bean.v2.BeanListType
import com.rennono.user.fragment.bean.BeanFragment
import com.rennono.user.fragment.bean.BeanItemFragment
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.text.SimpleDateFormat
import java.util.Calendar

/** My beans: the list by type and state, its search, and each kind's screen with its QR code. */
class BeanTest : AppTest() {

    /**
     * A getter, so the token is looked up at each use, after the test's own login, rather than
     * when the class is built.
     */
    private val token get() = server.tokenOf("13800000001")

    /** My beans as the Me page's [row] opens them. */
    private fun beans(row: Int): BeanActivity {
        // openMe logs in, opens MainActivity and waits until the Me tab shows the phone, so the
        // rows are bound before they are clicked.
        val (main, me) = openMe("13800000001")
        // [row] is a view id in the Me tab, such as serviceLL or cashLL. The entry clicked decides
        // which page BeanActivity starts on, as the currentItem checks in the time card and cash
        // coupon tests show.
        me.findViewById<View>(row).performClick()
        // The click starts BeanActivity through the main screen, so the intent is taken from its
        // shadow. open checks that the intent names BeanActivity and registers the screen to be
        // closed after the test.
        return open(BeanActivity::class.java, nextStarted(main))
    }

    /** The manager of my beans' pages (and of their search). */
    private fun pages(beans: BeanActivity) = beans.supportFragmentManager.fragments.filterIsInstance<BeanFragment>().single().childFragmentManager

    /** The page of [type], shown; gives its list once its rows are in. */
    private fun page(beans: BeanActivity, type: BeanListType): RecyclerView {
        // The pager's pages follow BeanListType's order, so the enum ordinal is used as the page
        // index.
        beans.findViewById<ViewPager>(R.id.vp).currentItem = type.ordinal
        // The same child manager also holds the search dialog's BeanItemFragment of the same type,
        // which isSearch() rules out. find is re-run on each poll because the pager may not have
        // created the fragment yet.
        fun find() = pages(beans).fragments.filterIsInstance<BeanItemFragment>().firstOrNull { it.beanListType == type && !it.isSearch() }
        // Rows read before the refresh layout returns to None could still be missing.
        waitFor { find()?.view?.findViewById<SmartRefreshLayout>(R.id.srl)?.state == RefreshState.None }
        // The wait above has already proved that the fragment and its view exist.
        return find()!!.view!!.findViewById(R.id.rv)
    }

    /** The bean's screen as its row in my beans opens it. */
    private fun <T : Activity> fromRow(c: Class<T>, beans: BeanActivity, list: RecyclerView, name: String): T {
        // row lays the list out at 1080 by up to 5000 pixels first, so only rows that fit in that
        // area can be found.
        row(list, R.id.titleTV, name).performClick()
        // The row's adapter starts the detail screen through BeanActivity, so the intent is read
        // from its shadow.
        return open(c, nextStarted(beans))
    }

    /**
     * Posts a five-star review straight to the server and asserts code 0. listOfNotNull drops the
     * time-card record pair when none is given, so a voucher review sends three fields and a
     * time-card use sends four.
     */
    private fun comment(userProductId: String, timeCardRecordId: String? = null) = assertEquals(0, call("rennono-life-user/userComment/commitComment", token,
        *listOfNotNull("userProductId" to userProductId, "star" to "5", "tagIds" to "601", timeCardRecordId?.let { "timeCardRecordId" to it }).toTypedArray())["code"].asInt)

    // ---- G1 my beans by type and state ----

    @Test
    fun myBeansFromTheHomeNavigationAreListedByTypeAndStateAndOpenTheirScreens() {
        // Logs in without openMe, because this path starts from the home tab rather than the Me
        // tab.
        logIn("13800000001")
        val main = start(MainActivity::class.java)
        // The home fragment is found by its tag. Its navigation list fills in asynchronously, so
        // the test waits for four entries before it taps the first.
        val navigation = main.supportFragmentManager.findFragmentByTag("HomeFragmentV2")!!.view!!.findViewById<RecyclerView>(R.id.navigationRV)
        waitFor { navigation.childCount == 4 }
        navigation.getChildAt(0).performClick()
        // The navigation adapter starts screens through the application, hence the nextStarted
        // call without an activity.
        val beans = open(BeanActivity::class.java, nextStarted())
        val tabs = beans.findViewById<TabLayout>(R.id.table_layout)
        // The tab titles in pager order: service, cash coupon, time card, voucher and after-sale.
        assertEquals(listOf("服务", "现金券", "时间卡", "代金券", "退款/售后"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })

        val service = page(beans, BeanListType.SERVICE)
        // The list holds six rows while the hint counts only three waiting for use, so the
        // unfiltered page includes vouchers in other states.
        assertEquals(6, rows(service))
        // The hint sits in the page's own layout, three parents above the list, so it is reached
        // through the list rather than the activity.
        val hint = (service.parent.parent.parent as View).findViewById<TextView>(R.id.tv_dou_dou_hint)
        // The hint becomes visible only after its count arrives, so the test waits for that before
        // reading its text.
        waitFor { hint.visibility == View.VISIBLE }
        assertEquals("您有3张服务券待使用，请在有效期内到店使用", hint.text.toString())
        // Reads the code, validity and state texts of one row at once. The expected state text
        // keeps its trailing space.
        assertEquals(listOf("券码：DD2025000801", "有效期：2025.01.01-2026.12.31", "可使用 "),
            listOf(R.id.orderIdTV, R.id.termOfValidityTV, R.id.stateTV).map { text(row(service, R.id.titleTV, "精致洗车服务券"), it) })
        // a refresh that fails turns loading more off; the next refresh with rows turns it on again
        val list = pages(beans).fragments.filterIsInstance<BeanItemFragment>().first { it.beanListType == BeanListType.SERVICE && !it.isSearch() }
        val srl = list.view!!.findViewById<SmartRefreshLayout>(R.id.srl)
        val progress = list.view!!.findViewById<ProgressConstraintLayout>(R.id.progressL)
        // Points the base URL at a port where nothing answers, so this refresh fails and the
        // progress layout switches to its error state.
        offline(true)
        list.refresh()
        // Both the error view and the settled refresh state are awaited before isEnableLoadMore is
        // read, so the check sees the finished failed refresh.
        waitFor { progress.isErrorCurrentState && srl.state == RefreshState.None }
        assertFalse(srl.isEnableLoadMore)
        // Restores the server's URL; otherwise the second refresh would fail as well.
        offline(false)
        list.refresh()
        waitFor { !progress.isErrorCurrentState && srl.state == RefreshState.None }
        // Six rows again show that the list was reloaded after the failed refresh emptied it into
        // the error view.
        assertEquals(6, rows(service))
        assertTrue(srl.isEnableLoadMore)

        // only the used ones; a used voucher opens its screen
        filter(beans, "已使用")
        // Picking a state reloads the list, so the texts are polled until only the used voucher is
        // left.
        waitFor { texts(service, R.id.titleTV) == listOf("内饰清洗服务券") }
        // stateIV is shown on a used row.
        assertEquals(View.VISIBLE, row(service, R.id.titleTV, "内饰清洗服务券").findViewById<View>(R.id.stateIV).visibility)
        // A used voucher still opens its details screen, and the intent carries its userProductId,
        // 803.
        assertEquals("803", fromRow(ServiceBeanDetailsActivity::class.java, beans, service, "内饰清洗服务券").intent.getStringExtra("userProductId"))

        // the after-sale page has no state filter; its rows open the after-sale details of the voucher
        val afterSale = page(beans, BeanListType.AFTER_SALE)
        // The state filter is the first child of the toolbar menu; it is hidden while the
        // after-sale page is current.
        assertEquals(View.GONE, beans.findViewById<ViewGroup>(R.id.toolbar_right_multiple_menu_ll).getChildAt(0).visibility)
        assertEquals(listOf("小保养套餐券"), texts(afterSale, R.id.titleTV))
        row(afterSale, R.id.titleTV, "小保养套餐券").performClick()
        // Started with start rather than open, so this screen is not among those closed after the
        // test.
        val details = start(CommodityOrderDetailsAfterSaleActivity::class.java, nextStarted(beans))
        waitFor { text(details.window.decorView, R.id.state_text) == "退款申请中" }
        // Compares the intent's id and the name the screen shows as a single pair.
        assertEquals("806" to "小保养套餐券", details.intent.getStringExtra("id") to text(details.window.decorView, R.id.commodity_name_text))
    }

    @Test
    fun aServiceVoucherUsedUpForTodayOrExpiredDoesNotOpen() {
        // serviceLL opens my beans on the service page.
        val beans = beans(R.id.serviceLL)
        val service = page(beans, BeanListType.SERVICE)
        // Both rows are refused in the list itself, with a toast naming the reason.
        row(service, R.id.titleTV, "机油更换服务券").performClick()
        assertEquals("您好~您的乐途卡券已超出当天使用限制，请明天再用吧！~", toast())
        row(service, R.id.titleTV, "小保养服务券").performClick()
        assertEquals("该券已失效", toast())
        // nextStartedActivity returns the oldest queued intent, so one null check covers both
        // taps.
        assertNull(shadowOf(beans).nextStartedActivity)
    }

    // ---- C2 search in a beans list ----

    @Test
    fun searchingMyServiceVouchersNarrowsTheListToTheTypedName() {
        val beans = beans(R.id.serviceLL)
        val service = page(beans, BeanListType.SERVICE)
        (service.parent.parent.parent as View).findViewById<View>(R.id.searchACTV).performClick()
        // Runs the posted dialog transaction so the fragment can be found by its tag.
        idle()
        // The dialog is added to the pages' child manager, not to the activity's manager.
        val dialog = pages(beans).findFragmentByTag(SearchDialogFragment.TAG) as SearchDialogFragment
        assertEquals(app.getString(R.string.search_hint_c), dialog.sv.queryHint.toString())
        // The dialog hosts its own BeanItemFragment, whose list is separate from the page's list.
        val found = (dialog.fragment as BeanItemFragment).view!!.findViewById<RecyclerView>(R.id.rv)
        // Before any query, the search list shows all six rows, as the page does.
        waitFor { rows(found) == 6 }
        // submit is false, so the test shows that typing alone narrows the list.
        dialog.sv.setQuery("保养", false)
        waitFor { texts(found, R.id.titleTV) == listOf("小保养服务券", "小保养套餐券") }
        // The page's own list keeps all six rows while the search runs.
        assertEquals(6, rows(service))
    }

    // ---- G2 use a service voucher ----

    @Test
    fun aServiceVoucherShowsTheServersCodeRenewsItAndNoticesTheStoresScan() {
        // Location permissions are granted before the screen opens, because the nearby store list
        // is checked below.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val beans = beans(R.id.serviceLL)
        val voucher = fromRow(ServiceBeanDetailsActivity::class.java, beans, page(beans, BeanListType.SERVICE), "精致洗车服务券")
        // showsCode waits until the code view is visible, that is, until the first code has been
        // loaded.
        showsCode(voucher)
        // Kept so the test can prove below that a renewed code replaces it and stops it from
        // scanning.
        val first = qr(voucher)
        // The QR picture decodes to JSON, and its code field must equal the ticket number printed
        // under it.
        assertEquals(JsonParser.parseString(first).asJsonObject["code"].asString, text(voucher.window.decorView, R.id.ticketIdTV))
        assertEquals(listOf("每日限用一次，到店出示二维码", "2025.01.01-2026.12.31", "精致洗车", "¥29.90"),
            listOf(R.id.tv_user_hint, R.id.termOfValidityTV, R.id.goodsTitleTV, R.id.money_text).map { text(voucher.window.decorView, it) })
        // the stores near by that serve it; the product card opens the product
        waitFor { voucher.findViewById<RecyclerView>(R.id.applyBusinessRV)?.adapter?.itemCount == 3 }
        // a load-more of them that fails keeps its page: the next one finds no more, not the same again
        val stores = voucher.findViewById<SmartRefreshLayout>(R.id.refresh_layout)
        val list = voucher.findViewById<RecyclerView>(R.id.applyBusinessRV)
        // pulled up from the page's end
        val content = voucher.findViewById<View>(R.id.bn_group_layout).parent.parent as View
        // scrollBy moves to the end so the upward pull starts from the bottom. The pull must leave
        // the layout Loading at once, and the wait ends when loading stops or a fourth store
        // arrives.
        fun loadMore() { content.scrollBy(0, 100_000); pull(stores, up = true); assertEquals(RefreshState.Loading, stores.state); waitFor { stores.state == RefreshState.None || rows(list) > 3 } }
        offline(true)
        // The first load-more is made while offline and fails.
        loadMore()
        offline(false)
        // Back online, the retry asks for the page the failed try wanted.
        loadMore()
        // Three rows mean no store was added twice.
        assertEquals(3, rows(list))
        // The product card is the view parentCL.
        click(voucher, R.id.parentCL)
        assertEquals(GoodsDetailsActivity::class.java.name to "401", nextStarted(voucher).let { it.component!!.className to it.getStringExtra("id") })
        // a refund is asked for on the goods after-sale screen
        voucher.findViewById<LinearLayout>(R.id.bn_group_layout).getChildAt(0).performClick()
        val refund = nextStarted(voucher)
        assertEquals(CommodityApplyForAfterSaleActivity::class.java.name, refund.component!!.className)
        // The after-sale form receives the voucher's id and the product's name, not the voucher's
        // title.
        assertEquals("801" to "精致洗车", refund.getStringExtra("id") to refund.getStringExtra("commodityName"))

        // every 3 s a new code; the one shown before no longer scans
        waitFor { qr(voucher) != first }
        // A refused scan throws with the server's message. runCatching captures it so the message
        // can be compared.
        assertEquals("消费码无效", runCatching { server.scan("501", first) }.exceptionOrNull()!!.message)
        // A successful scan returns the title of the bean that was scanned.
        assertEquals("精致洗车服务券", server.scan("501", qr(voucher)))
        // The success view exists only after the screen's poll notices the scan, so the test waits
        // for it to appear.
        waitFor { voucher.findViewById<View>(R.id.scanSuccessVSID) != null }
        assertEquals(View.GONE, voucher.findViewById<View>(R.id.scanVSID).visibility)
        assertEquals(Activity.RESULT_OK, shadowOf(voucher).resultCode)
        assertEquals("已完成", text(voucher.window.decorView, R.id.scanSuccessTV))
        // the code stays away: its renewal (every 3 s) stopped with the poll
        val later = System.currentTimeMillis() + 4000
        // A real-time wait of 4 s, longer than the 3 s renewal period, gives a still-running timer
        // the chance to fire before the check.
        waitFor { System.currentTimeMillis() > later }
        assertEquals(View.GONE, voucher.findViewById<View>(R.id.scanVSID).visibility)

        // used: review it; reviewed: my reviews
        click(voucher, R.id.scanSuccessBnTV)
        val review = nextStarted(voucher)
        // The review screen receives the voucher's userProductId.
        assertEquals(CommentActivity::class.java.name to "801", review.component!!.className to review.getStringExtra("userProductId"))
        // The review is posted directly, so the server holds it before the screen reloads.
        comment("801")
        // Robolectric does not pass results between screens by itself. Handing RESULT_OK back
        // makes the screen reload, and its button then reads the my-reviews label.
        shadowOf(voucher).receiveResult(review, Activity.RESULT_OK, null)
        waitFor { text(voucher.window.decorView, R.id.scanSuccessBnTV) == app.getString(R.string.me_comment) }
        click(voucher, R.id.scanSuccessBnTV)
        assertEquals(MyCommentActivity::class.java.name, nextStarted(voucher).component!!.className)
    }

    @Test
    fun aServiceVoucherRefundedOnTheAfterSaleFormListsInTheAfterSaleTab() {
        logIn("13800000001")
        // Opened straight from an intent carrying 801, without going through the list.
        val voucher = open(ServiceBeanDetailsActivity::class.java, Intent(app, ServiceBeanDetailsActivity::class.java).putExtra("userProductId", "801"))
        showsCode(voucher)
        voucher.findViewById<LinearLayout>(R.id.bn_group_layout).getChildAt(0).performClick()
        val asked = nextStarted(voucher)
        // The form is driven in place, and its result is passed back by hand below.
        val form = start(CommodityApplyForAfterSaleActivity::class.java, asked)
        type(form, R.id.reason_for_return_edit, "行程取消")
        click(form, R.id.submit_application_bn)
        // The form finishes once the server has accepted the request.
        waitFor { form.isFinishing }
        // the form's result closes the voucher's page
        shadowOf(voucher).receiveResult(asked, shadowOf(form).resultCode, null)
        assertTrue(voucher.isFinishing)
        // frozen while under refund: a store's scan refuses it, its page offers no second refund
        fun code() = call("rennono-life-user/app/user/serviceRefreshCode", token, "id" to "801")["data"].asJsonObject["code"].asString
        assertEquals("该券不可使用", runCatching { server.scan("501", code()) }.exceptionOrNull()!!.message)
        val frozen = open(ServiceBeanDetailsActivity::class.java, Intent(app, ServiceBeanDetailsActivity::class.java).putExtra("userProductId", "801"))
        // The button group fills in after the details load, so the test waits for its first child.
        waitFor { frozen.findViewById<LinearLayout>(R.id.bn_group_layout).getChildAt(0) != null }
        assertEquals(View.GONE, frozen.findViewById<LinearLayout>(R.id.bn_group_layout).getChildAt(0).visibility)
        val beans = beans(R.id.afterSaleLL)
        // The refunded voucher is listed before the package voucher that was already in
        // after-sale.
        assertEquals(listOf("精致洗车服务券", "小保养套餐券"), texts(page(beans, BeanListType.AFTER_SALE), R.id.titleTV))
        // a refused refund gives it back
        server.settleRefund("13800000001", "801", "已过退款期")
        assertEquals("精致洗车服务券", server.scan("501", code()))
    }

    @Test
    fun theAfterSalePageShowsACashCouponWithItsAmountBesideAServiceVoucher() {
        // Requests a refund of coupon 811 directly, using the token that logIn returns in the same
        // call.
        assertEquals(0, call("rennono-life-user/userProduct/refund", logIn("13800000001"), "id" to "811", "refundmentReason" to "不想要了")["code"].asInt)
        val afterSale = page(beans(R.id.afterSaleLL), BeanListType.AFTER_SALE)
        // The service voucher and the cash coupon share one after-sale list.
        assertEquals(listOf("小保养套餐券", "满300减50现金券"), texts(afterSale, R.id.titleTV))
        // Only the cash coupon's row is checked for the MLL view.
        assertNotNull(row(afterSale, R.id.titleTV, "满300减50现金券").findViewById<View>(R.id.MLL))
    }

    // ---- H1 the refund hint's hotline ----

    @Test
    fun aVoucherWithoutRefundShowsTheHotlineAndDialsTheNumberShown() {
        val beans = beans(R.id.serviceLL)
        // This voucher allows no refund, so its hint shows the hotline.
        val voucher = fromRow(ServiceBeanDetailsActivity::class.java, beans, page(beans, BeanListType.SERVICE), "轮胎更换服务券")
        showsCode(voucher)
        val hint = voucher.findViewById<TextView>(R.id.refundHintTV)
        assertEquals("暂不支持退款，如有疑问请咨询：4000000000", hint.text.toString())
        // The refund button is hidden for this voucher.
        assertEquals(View.GONE, voucher.findViewById<LinearLayout>(R.id.bn_group_layout).getChildAt(0).visibility)
        // the number is a link; the dialler gets the number shown
        val link = (hint.text as Spanned).getSpans(0, hint.text.length, ClickableSpan::class.java).single()
        // The span starts at the number and runs to the end of the text, so the whole trailing
        // number is the link.
        assertEquals("4000000000", hint.text.subSequence((hint.text as Spanned).getSpanStart(link), hint.text.length).toString())
        // Calling onClick directly skips touch handling on the text view.
        link.onClick(hint)
        val dial = nextStarted(voucher)
        // ACTION_DIAL only opens the dialler with the number filled in, so no call permission is
        // involved.
        assertEquals(Intent.ACTION_DIAL to Uri.parse("tel:4000000000"), dial.action to dial.data)
    }

    // ---- G3 use a time card ----

    @Test
    fun aTimeCardShowsItsCodeItsLinksAndTheNextUseTimeAfterAScan() {
        val beans = beans(R.id.timeCardLL)
        // The timeCardLL entry opens my beans on the time-card page.
        assertEquals(BeanListType.TIME_CARD.ordinal, beans.findViewById<ViewPager>(R.id.vp).currentItem)
        val card = fromRow(TimeCardBeanDetailsActivity::class.java, beans, page(beans, BeanListType.TIME_CARD), "内饰清洗月卡")
        showsCode(card)
        // The history link receives the card's userProductId, 821.
        click(card, R.id.tQBUseHistoryTV)
        assertEquals(TimeQuantumBeanUseHistoryActivity::class.java.name to "821", nextStarted(card).let { it.component!!.className to it.getStringExtra("userProductId") })
        click(card, R.id.tQBUseRuleTV)
        val rule = nextStarted(card)
        // The rule link opens the text screen with a title and the rule text as extras.
        assertEquals(listOf(TextExplainActivity::class.java.name, "使用规则", "有效期内每天可使用一次"),
            listOf(rule.component!!.className, rule.getStringExtra("title"), rule.getStringExtra("text")))
        click(card, R.id.tQBMyCommentTV)
        assertEquals(MyCommentActivity::class.java.name, nextStarted(card).component!!.className)

        // a store scans it: review this use, then the card waits for tomorrow
        server.scan("502", qr(card))
        // The success view appears once the screen's poll notices the store's scan.
        waitFor { card.findViewById<View>(R.id.scanSuccessVSID) != null }
        click(card, R.id.scanSuccessBnTV)
        val review = nextStarted(card)
        // Reads the newest use: the first entry of the first day group in the server's use record.
        val use = call("rennono-life-user/app/user/useRecordDetail", token, "userProductId" to "821")["data"].asJsonArray[0].asJsonObject["list"].asJsonArray[0].asJsonObject
        assertEquals("越秀汽车服务中心", use["storeName"].asString)
        // The review intent names both the card and the record id of this use.
        assertEquals("821" to use["timeCardRecordId"].asString, review.getStringExtra("userProductId") to review.getStringExtra("timeCardRecordId"))
        // A cancelled review still leaves the card in its used state.
        shadowOf(card).receiveResult(review, Activity.RESULT_CANCELED, null)
        waitFor { card.findViewById<View>(R.id.tQBUsedVSID) != null }
        // Built from the device clock, so the expected next-use time is midnight at the start of
        // the following day.
        val tomorrow = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, 1) }.time
        assertEquals("下次消费时间：" + SimpleDateFormat("yyyy-MM-dd").format(tomorrow) + " 00:00", text(card.window.decorView, R.id.tQBLastUseTimeTV))
    }

    // ---- G4 a time card's use history ----

    @Test
    fun aTimeCardsUsesAreGroupedByDayAndEachUseIsReviewedOnce() {
        logIn("13800000001")
        val card = open(TimeCardBeanDetailsActivity::class.java, Intent(app, TimeCardBeanDetailsActivity::class.java).putExtra("userProductId", "821"))
        showsCode(card)
        click(card, R.id.tQBUseHistoryTV)
        val history = open(TimeQuantumBeanUseHistoryActivity::class.java, nextStarted(card))
        val rv = history.findViewById<RecyclerView>(R.id.rv)
        // Five rows: two day headers and three uses.
        waitFor { rows(rv) == 5 }
        // Laid out after the rows arrive, so getChildAt can reach all five.
        layOut(rv)
        assertEquals(listOf("2025-12-03", "天河车管家旗舰店", "2025-12-01", "越秀汽车服务中心", "天河车管家旗舰店"),
            (0 until 5).map { (rv.getChildAt(it).findViewById<TextView?>(R.id.titleTV) ?: rv.getChildAt(it).findViewById(R.id.timeTV)).text.toString() })
        // The types pair with the texts above: the rows showing a day have view type 3, and the
        // uses have 0.
        assertEquals(listOf(3, 0, 3, 0, 0), (0 until 5).map { rv.adapter!!.getItemViewType(it) })

        // Row 1 is the first use under the first day.
        val commentTV = rv.getChildAt(1).findViewById<TextView>(R.id.commentTV)
        assertEquals("去评价", commentTV.text.toString())
        commentTV.performClick()
        val review = nextStarted(history)
        assertEquals(listOf(CommentActivity::class.java.name, "821", "831"),
            listOf(review.component!!.className, review.getStringExtra("userProductId"), review.getStringExtra("timeCardRecordId")))
        // Posts the review for use record 831 of card 821.
        comment("821", "831")
        shadowOf(history).receiveResult(review, Activity.RESULT_OK, null)
        // The list is laid out on each poll because the reload rebinds the rows. The button then
        // changes from the review prompt to the label for viewing the review.
        waitFor { layOut(rv); rv.getChildAt(1).findViewById<TextView>(R.id.commentTV).text.toString() == "查看评价" }
        rv.getChildAt(1).findViewById<View>(R.id.commentTV).performClick()
        assertEquals(MyCommentActivity::class.java.name, nextStarted(history).component!!.className)
    }

    // ---- G5 a parking-place voucher ----

    private fun fill(form: Activity, vararg values: String) =
        listOf(R.id.nameET, R.id.idCardET, R.id.phoneET, R.id.receiveAddressET, R.id.parkingPlaceInfoET, R.id.remarksET).zip(values).forEach { type(form, it.first, it.second) }

    /**
     * Reads the parking record the server stores under a parking id.
     */
    private fun parking(id: String): JsonObject = call("rennono-life-user/userProductParking/parkingDetail", token, "parkingId" to id)["data"].asJsonObject

    @Test
    fun aParkingPlaceVoucherTakesItsPropertyInformationThenShowsItsCodeAndTheInformationCanBeChanged() {
        // myBeanCL opens my beans; the test then selects the voucher page with page.
        val beans = beans(R.id.myBeanCL)
        val vouchers = page(beans, BeanListType.VOUCHER)
        val form = fromRow(ParkingPlaceBeanDeatailsActivity::class.java, beans, vouchers, "越秀公寓车位券")
        // This voucher's form offers save. The second voucher below offers activation instead.
        assertEquals(app.getString(R.string.save), text(form.window.decorView, R.id.nextB))
        // fill types the values in the field order it lists; the empty remark is accepted.
        fill(form, "张三", "440106199001011234", "13800000001", "广州市越秀区东风中路8号", "A1-008", "")
        click(form, R.id.nextB)
        waitFor { form.isFinishing }
        // After saving, the form starts the voucher's screen for 842.
        val voucher = open(VoucherBeanDetailsActivity::class.java, nextStarted(form))
        showsCode(voucher)
        assertEquals("842", voucher.intent.getStringExtra("userProductId"))

        // its property information, stored, read back and changed
        menu(voucher)
        // The toolbar menu opens the same form again to edit the stored details.
        val edit = open(ParkingPlaceBeanDeatailsActivity::class.java, nextStarted(voucher))
        // The edit form loads the stored values before one of them is changed.
        waitFor { text(edit.window.decorView, R.id.parkingPlaceInfoET) == "A1-008" }
        assertEquals("越秀公寓", text(edit.window.decorView, R.id.fitCommunityTV))
        type(edit, R.id.parkingPlaceInfoET, "A1-009")
        click(edit, R.id.nextB)
        waitFor { edit.isFinishing }
        // The edit form's intent carries the parking id used to read the record back.
        assertEquals("A1-009", parking(edit.intent.getStringExtra("parkingId")!!)["parkingSpace"].asString)
        // the form's result reloads the voucher: it shows the code the server holds now
        val now = call("rennono-life-user/app/user/refreshCode", token, "userProductId" to "842")["data"].asJsonObject["code"].asString
        shadowOf(voucher).receiveResult(edit.intent, shadowOf(edit).resultCode, null)
        waitFor { JsonParser.parseString(qr(voucher)).asJsonObject["code"].asString == now }

        // the store scans it: used
        server.scan("503", qr(voucher))
        waitFor { voucher.findViewById<View>(R.id.scanSuccessVSID) != null }
        // Once scanned, the voucher shows that it has been used.
        assertEquals("本券已使用", text(voucher.window.decorView, R.id.scanSuccessTV))
        // After use, the toolbar menu that edits the details is hidden.
        assertEquals(View.GONE, (voucher.findViewById<ViewGroup>(R.id.toolbar_right_multiple_menu_ll)).getChildAt(0).visibility)

        // one still to activate goes on to its activation
        val toActivate = fromRow(ParkingPlaceBeanDeatailsActivity::class.java, beans, vouchers, "天河花园车位券")
        // A voucher still waiting for activation shows the activation label on the same button.
        assertEquals(app.getString(R.string.go_activate), text(toActivate.window.decorView, R.id.nextB))
        fill(toActivate, "张三", "440106199001011234", "13800000001", "广州市天河区天河北路100号", "C3-101", "近电梯")
        click(toActivate, R.id.nextB)
        // Peeking leaves the intent in the queue for nextStarted below.
        waitFor { shadowOf(toActivate).peekNextStartedActivity() != null }
        val saved = nextStarted(toActivate)
        assertEquals(GiftPackageInfoSavedActivity::class.java.name to "841", saved.component!!.className to saved.getStringExtra("userProductId"))
        // Chains two reads: the bean's details give its parking id, and that parking record holds
        // the saved space.
        assertEquals("C3-101", parking(call("rennono-life-user/app/user/doudoudetail", token, "userProductId" to "841")["data"].asJsonObject["parkingId"].asString)["parkingSpace"].asString)
    }

    @Test
    fun propertyInformationWithAnEmptyFieldIsRefused() {
        logIn("13800000001")
        val form = open(ParkingPlaceBeanDeatailsActivity::class.java, Intent(app, ParkingPlaceBeanDeatailsActivity::class.java).putExtra("userProductId", "842"))
        // The third field, the contact phone, is left empty.
        fill(form, "张三", "440106199001011234", "", "广州市越秀区东风中路8号", "A1-008", "")
        click(form, R.id.nextB)
        // A toast names the missing field; the form stays open and starts nothing.
        waitFor { toast() == "请填写联系电话" }
        assertFalse(form.isFinishing)
        assertNull(shadowOf(form).nextStartedActivity)
    }

    // ---- G6 use a cash coupon ----

    @Test
    fun aUsableCashCouponOpensItsProductAndAUsedOneShowsWhy() {
        val beans = beans(R.id.cashLL)
        // The cashLL entry opens my beans on the cash coupon page.
        assertEquals(BeanListType.CASH_COUPONS.ordinal, beans.findViewById<ViewPager>(R.id.vp).currentItem)
        val coupons = page(beans, BeanListType.CASH_COUPONS)
        row(coupons, R.id.titleTV, "满300减50现金券").performClick()
        val product = nextStarted(beans)
        // A usable coupon opens the product's HTML page, whose URL is AppConst.PRODUCT_HTML with
        // the product id 406 appended.
        assertEquals(listOf(GoodsDetailsActivity::class.java.name, AppConst.PRODUCT_HTML + "?id=406", "行车记录仪", "406"),
            listOf(product.component!!.className, product.getStringExtra("url"), product.getStringExtra("title"), product.getStringExtra("id")))
        row(coupons, R.id.titleTV, "香薰10元券").performClick()
        // A used coupon is refused with a toast and opens nothing.
        assertEquals("该券已使用", toast())
        assertNull(shadowOf(beans).nextStartedActivity)
    }
}

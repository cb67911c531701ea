/*
 * Walks the gift-package flows from the home banner and the Me page to the server's order list, as
 * the user 13800000001. Helpers chain the screens: each starts a screen from the intent the
 * previous one recorded, waits for it to load, then taps or types. Dialogs are answered through
 * their fragment tags or the latest AlertDialog. Payments finish by posting the Alipay notify to
 * the server. Each outcome is checked against orders() or order(id), which read the server
 * directly. The seeded orders 51, 52 and 53 are found by their package names in my set-meal
 * orders.
 */
package com.rennono.user

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.support.v4.app.FragmentActivity
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.text.Spannable
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import cn.calnelor.baselibrary.activity.MyCaptureActivity
import cn.calnelor.baselibrary.widget.photoPreview.PhotoPreviewActivity
import com.alipay.sdk.app.PayTask
import com.uuzuche.lib_zxing.camera.CameraManager
import com.rennono.user.activity.AddressManagerActivity
import com.rennono.user.activity.GiftPackageApplyActivity
import com.rennono.user.activity.GiftPackageDetailsActivity
import com.rennono.user.activity.GiftPackageInfoSavedActivity
import com.rennono.user.activity.GiftPacksExchangeActivity
import com.rennono.user.activity.GiftPacksListActivity
import com.rennono.user.activity.GiftPacksOrderActivity
import com.rennono.user.activity.GiftPacksOrderDetailsV2Activity
import com.rennono.user.activity.MainActivity
import com.rennono.user.activity.ModifyInfoV2Activity
import com.rennono.user.activity.PayOrderV2Activity
import com.rennono.user.service.rennono.life.user.MyPushIntentService
import com.uuzuche.lib_zxing.activity.CodeUtils
import com.youth.banner.Banner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.io.File
import java.io.FileOutputStream

/** Gift packages: the package page, booking, my set-meal orders, their proof and contents, activation, exchange codes. */
class GiftTest : AppTest() {

    /** The user's set-meal orders as the server keeps them, newest first. */
    private fun orders() = call("rennono-life-order/order/gift/list", server.tokenOf("13800000001"), "pageNo" to "1")["data"]
        .asJsonArray.map { it.asJsonObject }

    /**
     * Gives null once the server no longer lists the order, which is how deletes and cancels are
     * checked.
     */
    private fun order(id: String) = orders().firstOrNull { it["id"].asString == id }

    /** Taps the home page's second banner (洗车礼包, a gift package); gives the screens it starts. */
    private fun tapGiftBanner(): List<Intent> {
        val home = start(MainActivity::class.java).supportFragmentManager.findFragmentByTag("HomeFragmentV2")!!.view!!
        val banner = home.findViewById<Banner>(R.id.homeBanner)
        // Waits for the banner to carry a tag before tapping it; idle() then runs any posted work
        // so the pager holds its page views.
        waitFor { banner.tag != null }
        idle()
        ((banner.getChildAt(0) as ViewPager).getChildAt(1)).performClick()
        // Drains the application's queue of started screens until it reports none. The list thus
        // holds every screen the tap started, in order, and nothing stale is left for later reads.
        return generateSequence { shadowOf(app).nextStartedActivity }.toList()
    }

    /**
     * single() fails unless the tap started exactly one screen. The page counts as loaded once its
     * book button is enabled.
     */
    private fun giftPage(): GiftPackageDetailsActivity =
        start(GiftPackageDetailsActivity::class.java, tapGiftBanner().single()).also { gift -> waitFor { gift.findViewById<View>(R.id.bookNowBn).isEnabled } }

    /** The apply screen as the gift page's "book now" starts it, once loaded. */
    private fun applyScreen(): GiftPackageApplyActivity {
        val gift = giftPage()
        click(gift, R.id.bookNowBn)
        // "Book now" starts the apply screen for a result, so its intent is read from the
        // for-result queue.
        val apply = start(GiftPackageApplyActivity::class.java, shadowOf(gift).nextStartedActivityForResult.intent)
        // A filled receiver name shows that the default address has arrived.
        waitFor { text(apply.window.decorView, R.id.receiverNameET).isNotEmpty() }
        // Ticked here so that the pay buttons get past the agreement check; the offline test
        // unticks it to see the refusal.
        apply.findViewById<CheckBox>(R.id.protocolCb).isChecked = true
        return apply
    }

    /** Pays on the payment screen [pay] started with Alipay, and Alipay tells the server. */
    private fun payWithAlipay(pay: Intent) {
        val screen = start(PayOrderV2Activity::class.java, pay)
        // Queues the result that the next PayTask call returns, so no real Alipay screen is
        // involved.
        PayTask.setNextResultForTest(mapOf("resultStatus" to "9000", "result" to "", "memo" to ""))
        click(screen, R.id.b)
        waitFor { screen.isFinishing }
        // Payment is only recorded once the server gets this notify for the order code that the
        // payment screen passed on. It is posted here as Alipay's servers would.
        call("rennono-life-pay/payment/alipay/notify", null, "out_trade_no" to nextStarted(screen).getStringExtra("orderCode"), "trade_status" to "TRADE_SUCCESS")
    }

    /** My set-meal orders, opened from the Me page's count. */
    private fun myOrders(): Pair<GiftPacksOrderActivity, RecyclerView> {
        val (main, me) = openMe("13800000001")
        // The seeded user has 3 set-meal orders, both on the Me page's count and in the list
        // awaited below.
        assertEquals("3", text(me, R.id.combinationSetMealCountTV))
        me.findViewById<View>(R.id.combinationSetMealLL).performClick()
        val orders = start(GiftPacksOrderActivity::class.java, nextStarted(main))
        // The list lives in the orders screen's first fragment, not in the activity's own layout.
        val rv = orders.supportFragmentManager.fragments[0].view!!.findViewById<RecyclerView>(R.id.rv)
        waitFor { rows(rv) == 3 }
        return orders to rv
    }

    /** The details of the order [name], opened from my set-meal orders [list] (choosing [offline] activation), once loaded. */
    private fun details(name: String, offline: Boolean = false, list: Pair<GiftPacksOrderActivity, RecyclerView> = myOrders()): GiftPacksOrderDetailsV2Activity {
        val (orders, rv) = list
        row(rv, R.id.giftPacksNameTV, name).findViewById<View>(R.id.giftPacksParentLL).performClick()
        // For this row the tap first shows a chooser; item 1 takes the offline path before the
        // details start.
        if (offline) choose(1)
        val details = start(GiftPacksOrderDetailsV2Activity::class.java, nextStarted(orders))
        // The order number's text being set marks the details as loaded.
        waitFor { text(details.window.decorView, R.id.giftPacksOrderTV).isNotEmpty() }
        return details
    }

    /** Picks item [i] of the chooser the screen shows (online or offline activation). */
    private fun choose(i: Int) {
        val list = (ShadowAlertDialog.getLatestDialog() as android.support.v7.app.AlertDialog).listView
        // Passes the list itself as the clicked view; only the position and id decide the item.
        list.performItemClick(list, i, i.toLong())
    }

    /**
     * Lays out the bottom button list so that click(root, label) can reach its buttons.
     */
    private fun buttons(a: Activity): View = a.findViewById<RecyclerView>(R.id.bnGroupRV).also { layOut(it) }

    /** Reads the message of the one-button dialog the screen shows under [tag] and taps its button. */
    private fun answer(a: FragmentActivity, tag: String): String {
        waitFor { a.supportFragmentManager.findFragmentByTag(tag)?.view != null }
        val dialog = a.supportFragmentManager.findFragmentByTag(tag)!!.view!!
        // The title is read before the button is tapped. idle() then runs what the tap posted,
        // such as closing the screen.
        return text(dialog, R.id.titleTV).also { dialog.findViewById<View>(R.id.CV).performClick(); idle() }
    }

    /** Picks [picture] from the gallery for the photo slot [slot] of the details, as TakePhoto hands it back. */
    private fun pickPhoto(details: GiftPacksOrderDetailsV2Activity, slot: Int, picture: File) {
        click(details, slot)
        val list = shadowOf(app).latestPopupWindow.contentView.findViewById<RecyclerView>(R.id.rv)
        row(list, R.id.tv, "相册选择").findViewById<View>(R.id.parentCL).performClick()
        // Hands the gallery's answer to the intent the popup row started, as an OK result carrying
        // the file's Uri.
        shadowOf(details).receiveResult(nextStarted(details), Activity.RESULT_OK, Intent().setData(android.net.Uri.fromFile(picture)))
        // The slot gets a tag once the picture is taken in, which is awaited before the next slot.
        waitFor { details.findViewById<View>(slot).tag != null }
    }

    // ---- F1 the gift-package page ----

    @Test
    fun aHomeBannerOpensTheGiftPageBookableWhileOnSaleWhichShares() {
        // WeChat is made installed first; the share button's intent is then checked to target its
        // package.
        installWeChat()
        logIn("13800000001")
        val gift = giftPage()
        assertEquals("洗车礼包", text(gift.window.decorView, R.id.toolbar_title_tv))
        // its white title shows on the bar
        assertNotEquals(gift.findViewById<TextView>(R.id.toolbar_title_tv).currentTextColor,
            (gift.findViewById<View>(R.id.toolbar_parent_cl).background as ColorDrawable).color)
        // The first toolbar menu here is share.
        gift.findViewById<ViewGroup>(R.id.toolbar_right_multiple_menu_ll).getChildAt(0).performClick()
        assertEquals("com.tencent.mm", nextStarted(gift).`package`)

        // a package not on sale yet can't be booked
        val soon = start(GiftPackageDetailsActivity::class.java, Intent(app, GiftPackageDetailsActivity::class.java).putExtra("id", "84"))
        // A visible bottom bar means package 84 has loaded. Only then can the disabled book button
        // be trusted.
        waitFor { soon.findViewById<View>(R.id.bottomCL).visibility == View.VISIBLE }
        assertFalse(soon.findViewById<View>(R.id.bookNowBn).isEnabled)
    }

    @Test
    fun loggedOutAGiftBannerAsksToLogInAndOpensNoGiftPage() {
        // Logged out, the banner tap starts only the login screen and nothing else.
        assertEquals(listOf("com.rennono.user.activity.LoginActivity"), tapGiftBanner().map { it.component!!.className })
    }

    // ---- F2 book or buy ----

    @Test
    fun buyingOfflineSavesTheAddressAndMakesAnOrderAwaitingProof() {
        logIn("13800000001")
        val apply = applyScreen()
        // Community, price and address come prefilled from the default address before anything is
        // typed.
        assertEquals(listOf("天河花园", "599.00", "广州市天河区天河北路100号3栋501"),
            listOf(R.id.communityTV, R.id.packagePriceTV, R.id.receiverAddressET).map { text(apply.window.decorView, it) })
        type(apply, R.id.receiverPhoneET, "13900000009")
        assertNotNull(apply.findViewById<ImageView>(R.id.questionIV).drawable)
        apply.findViewById<CheckBox>(R.id.protocolCb).isChecked = false
        // With the agreement unticked, offline activation is refused with a toast and nothing is
        // sent.
        click(apply, R.id.payWayOfflineActivationTV)
        assertEquals("请先阅读并同意相关协议", toast())
        apply.findViewById<CheckBox>(R.id.protocolCb).isChecked = true
        click(apply, R.id.payWayOfflineActivationTV)
        assertEquals(app.getString(R.string.submit_success_please_wait_auditing), answer(apply, "apply success hint"))
        // After the success dialog the screen opens my set-meal orders and closes itself.
        assertEquals(GiftPacksOrderActivity::class.java.name, nextStarted(apply).component!!.className)
        assertTrue(apply.isFinishing)
        // orders()[0] is the newest order, so it is the one just made; its contact is the mobile
        // typed above.
        assertEquals(listOf("洗车礼包", "3", "1", "13900000009"), listOf("giftName", "status", "payMode", "contactMobile").map { orders()[0][it].asString })
        // Buying also saved the typed mobile into the default address on the server.
        assertEquals("13900000009", call("rennono-life-user/receiverAddress/default", server.tokenOf("13800000001"))["data"].asJsonObject["contactMobile"].asString)
    }

    @Test
    fun bookingWithADepositToAPickedAddressPaysAndMakesAnOrderToActivate() {
        logIn("13800000001")
        val apply = applyScreen()
        click(apply, R.id.selectBn)
        val pick = shadowOf(apply).nextStartedActivityForResult
        val addresses = start(AddressManagerActivity::class.java, pick.intent)
        val rv = addresses.findViewById<RecyclerView>(R.id.rv)
        waitFor { rows(rv) == 2 }
        row(rv, R.id.receivingAddressTV, "广州市越秀区东风中路8号").findViewById<View>(R.id.parentCL).performClick()
        // The address screen's result is fed back to the apply screen, which then shows the picked
        // address.
        shadowOf(apply).receiveResult(pick.intent, shadowOf(addresses).resultCode, shadowOf(addresses).resultIntent)
        assertEquals("广州市越秀区东风中路8号", text(apply.window.decorView, R.id.receiverAddressET))

        // The deposit button's text carries its amount.
        assertEquals("99.00元预定", text(apply.window.decorView, R.id.payWay99TV))
        click(apply, R.id.payWay99TV)
        // the banner's start of the gift page is still listed: wait for the payment screen itself
        waitFor { shadowOf(apply).peekNextStartedActivityForResult()?.intent?.component?.className == PayOrderV2Activity::class.java.name }
        val pay = shadowOf(apply).nextStartedActivityForResult.intent
        assertEquals(listOf(PayOrderV2Activity::class.java.name, "7", "3", "99.00"),
            listOf(pay.component!!.className) + listOf("type", "payMode", "price").map { pay.getStringExtra(it) })
        payWithAlipay(pay)
        // The order records the 99.00 deposit paid and 500.00 still to pay; 99.00 + 500.00 is the
        // 599.00 price shown on the apply screen.
        assertEquals(listOf("洗车礼包", "1", "3", "99.00", "500.00", "广州市越秀区东风中路8号"),
            listOf("giftName", "status", "payMode", "payAmount", "actionAmount", "address").map { orders()[0][it].asString })
    }

    // ---- F3 my set-meal orders ----

    @Test
    fun mySetMealOrdersOfferTheirButtonsByStatus() {
        val (orders, rv) = myOrders()
        // not passed: its reason, and delete
        val notThrough = row(rv, R.id.giftPacksNameTV, "保养礼包")
        // The not-passed order offers its reason, which opens a one-button dialog under the tag
        // "exit".
        click(notThrough, app.getString(R.string.view_reason))
        assertEquals("发票抬头与付款人不符", answer(orders, "exit"))
        click(notThrough, app.getString(R.string.delete))
        // Deleting asks first. The confirm dialog uses the same tag, and the list drops from 3
        // rows to 2.
        confirm(orders, "exit")
        waitFor { rows(rv) == 2 }
        // awaiting proof: cancel
        click(row(rv, R.id.giftPacksNameTV, "停车月卡套餐"), app.getString(R.string.cancel))
        confirm(orders, "exit")
        waitFor { rows(rv) == 1 }
        // The server agrees: only order 51 remains.
        assertEquals(listOf("51"), orders().map { it["id"].asString })

        // awaiting activation: online, pay what is left
        val toActivate = row(rv, R.id.giftPacksNameTV, "洗车礼包")
        // The order awaiting activation shows the deposit already paid in its state.
        assertEquals("待激活（已付定金99.00元）", text(toActivate, R.id.giftPacksStateTV))
        click(toActivate, app.getString(R.string.go_activate))
        // Item 0 of the chooser is online activation, which goes to payment of the rest.
        choose(0)
        val pay = shadowOf(orders).nextStartedActivityForResult.intent
        // The payment intent is for order 51, charging the 500.00 still owed.
        assertEquals(listOf("51", "7", "2", "500.00"), listOf("orderId", "type", "orderType", "price").map { pay.getStringExtra(it) })
        payWithAlipay(pay)
        // After the notify, the order's status and its tail payment of 500.00 are checked on the
        // server.
        assertEquals(listOf("5", "500.00"), order("51")!!.let { listOf(it["status"].asString, it["tail"].asJsonObject["tailPayAmount"].asString) })
    }

    // ---- F4 order details and proof ----

    @Test
    fun scanningTheReceiptPassesTheOrderWhichIsThenDeleted() {
        // The scan screen needs the camera permission before it will open.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val details = details("停车月卡套餐")
        // The proof section shows for the order awaiting proof (order 52, as checked below).
        assertEquals(View.VISIBLE, details.findViewById<View>(R.id.reviewTL).visibility)
        click(details, R.id.quickReviewTV)
        click(details, R.id.scanTV)
        val scan = shadowOf(details).nextStartedActivityForResult
        // Hands the camera a picture of a QR code holding the receipt code. MyCaptureActivity then
        // decodes this picture instead of a live frame.
        CameraManager.get().setPicture(CodeUtils.createImage("RC20251125052", 300, 300, null))
        val capture = Robolectric.buildActivity(MyCaptureActivity::class.java, scan.intent).setup().get()
        waitFor { capture.isFinishing }
        // The scan result goes back to the details screen, which submits the code.
        shadowOf(details).receiveResult(scan.intent, shadowOf(capture).resultCode, shadowOf(capture).resultIntent)
        answer(details, "exit")
        assertTrue(details.isFinishing)
        // The server stored the scanned code as the order's bill code.
        assertEquals(listOf("5", "RC20251125052"), order("52")!!.let { listOf(it["status"].asString, it["billCode"].asString) })

        // passed: the bottom button deletes it
        val passed = start(GiftPacksOrderDetailsV2Activity::class.java, details.intent)
        waitFor { text(passed.window.decorView, R.id.submitDataB) == app.getString(R.string.delete) }
        click(passed, R.id.submitDataB)
        confirm(passed, "exit")
        waitFor { passed.isFinishing }
        assertNull(order("52"))
    }

    @Test
    fun uploadedProofSendsTheOrderToReviewWhereItsPhotosPreviewAndItIsCancelled() {
        val picture = File(app.cacheDir, "proof.jpg")
        // Writes a 20×20 JPEG into the cache, a real image file the gallery result can point at.
        FileOutputStream(picture).use {
            android.graphics.Bitmap.createBitmap(20, 20, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, it)
        }
        // The same list is reused so that the order can be reopened from it and its reload checked
        // afterwards.
        val list = myOrders()
        val details = details("停车月卡套餐", list = list)
        click(details, R.id.manualReviewTV)
        // Both proof slots are filled before submitting; each pick is awaited in turn.
        pickPhoto(details, R.id.selectPhotoIV00, picture)
        pickPhoto(details, R.id.selectPhotoIV01, picture)
        click(details, R.id.submitDataB)
        answer(details, "exit")
        assertTrue(details.isFinishing)
        val proof = order("52")!!
        // Submitting the photos moved order 52 to a new status on the server.
        assertEquals("4", proof["status"].asString)

        row(list.second, R.id.giftPacksNameTV, "停车月卡套餐").findViewById<View>(R.id.giftPacksParentLL).performClick()
        val opened = nextStarted(list.first)
        val review = start(GiftPacksOrderDetailsV2Activity::class.java, opened)
        // The reopened order shows "处理中" once loaded.
        waitFor { text(review.window.decorView, R.id.giftPacksStateTV) == "处理中" }
        click(review, R.id.selectPhotoIV01)
        val preview = nextStarted(review)
        // Tapping the second photo opens the preview at position 1.
        assertEquals(PhotoPreviewActivity::class.java.name to 1, preview.component!!.className to preview.getIntExtra("position", 0))
        // The preview gets both stored image URLs, payment image first and invoice image second,
        // as the server holds them.
        assertEquals(listOf(proof["payImg"].asString, proof["invoiceImg"].asString), preview.getStringArrayExtra("data")!!.toList())
        click(buttons(review), app.getString(R.string.cancel))
        waitFor { review.isFinishing }
        // Cancelling from the bottom buttons removes the order on the server.
        assertNull(order("52"))
        // my set-meal orders reload without it
        shadowOf(list.first).receiveResult(opened, shadowOf(review).resultCode, null)
        // Given the result, the list reloads with 2 rows: the seeded 3 minus order 52.
        waitFor { rows(list.second) == 2 }
    }

    @Test
    fun aFailedReviewShowsItsReasonTheRefundNoticeAndItsInfoIsModified() {
        // 保养礼包 is the order that failed review (order 53, as checked below).
        val details = details("保养礼包")
        val notice = details.findViewById<TextView>(R.id.protocol_text)
        (notice.text as Spannable).getSpans(0, notice.text.length, ClickableSpan::class.java)[0].onClick(notice)
        assertEquals("https://h5.example/agreement/gift.html", nextStarted(details).getStringExtra("url"))

        click(buttons(details), app.getString(R.string.view_reason))
        // The reason dialog's text is the not_through_reason string filled with the server's
        // reason.
        assertEquals(app.getString(R.string.not_through_reason, "发票抬头与付款人不符"), answer(details, "exit"))
        assertTrue(details.isFinishing)
        // Closing the reason dialog finishes the details and starts the modify screen.
        val modify = start(ModifyInfoV2Activity::class.java, nextStarted(details))
        // The modify screen comes prefilled with the stored parking space.
        assertEquals("B2-105", text(modify.window.decorView, R.id.parkingSpaceET))
        type(modify, R.id.parkingSpaceET, "B2-106")
        click(modify, R.id.submitB)
        answer(modify, "exit")
        assertTrue(modify.isFinishing)
        // Submitting the change updates the order's status and its parking space on the server.
        assertEquals(listOf("4", "B2-106"), order("53")!!.let { listOf(it["status"].asString, it["parking"].asJsonObject["parkingSpace"].asString) })
    }

    // ---- F5 a set-meal's contents ----

    @Test
    fun theSetMealDetailsListItsProducts() {
        // The row for this order shows the chooser, and offline is picked to reach its details.
        val details = details("洗车礼包", offline = true)
        click(buttons(details), app.getString(R.string.set_meal_details))
        val contents = start(GiftPacksListActivity::class.java, nextStarted(details))
        val rv = contents.findViewById<RecyclerView>(R.id.rv)
        // The set meal holds 3 products, listed in the order checked below.
        waitFor { rows(rv) == 3 }
        assertEquals(listOf("精致洗车", "打蜡抛光", "内饰清洗"), texts(rv, R.id.name_text))
    }

    // ---- F6 activation after the property information is saved ----

    @Test
    fun theSavedPropertyInfoShowsAndGoesToActivationByPayment() {
        val token = logIn("13800000001")
        // the property information of the parking voucher that activates set meal 51, as its form saves it (BeanTest)
        assertEquals(0, call("rennono-life-user/userProductParking/useParking", token, "userProductId" to "841", "name" to "张三",
            "idCard" to "440106199001011234", "contactNumber" to "13800000001", "address" to "广州市天河区天河北路100号",
            "parkingSpace" to "C3-101", "remark" to "")["code"].asInt)
        val saved = start(GiftPackageInfoSavedActivity::class.java, Intent(app, GiftPackageInfoSavedActivity::class.java)
            .putExtra("title", "天河花园车位券").putExtra("userProductId", "841"))
        val rv = saved.findViewById<RecyclerView>(R.id.infoRV)
        // The saved information fills 7 rows, looked up below by title.
        waitFor { rows(rv) == 7 }
        assertEquals(listOf("天河花园", "C3-101"), listOf("社区", "车位信息").map { text(row(rv, R.id.titleTV, it), R.id.infoTV) })
        click(saved, R.id.goToActivationBn)
        // Activation offers the same chooser; item 0 leads to the same payment of 500.00 for order
        // 51.
        choose(0)
        val pay = nextStarted(saved)
        assertEquals(listOf("51", "7", "2", "500.00"), listOf("orderId", "type", "orderType", "price").map { pay.getStringExtra(it) })
    }

    // ---- F7 exchange codes, O1 the push that opens them ----

    @Test
    fun anExchangeCodeFromMeGivesItsVoucher() {
        val (main, me) = openMe("13800000001")
        meRow(me, R.string.card_exchange_channel).performClick()
        // The exchange screen is reached from the Me page's row for the card exchange channel.
        val exchange = start(GiftPacksExchangeActivity::class.java, nextStarted(main))
        type(exchange, R.id.exchangeET, "XC202")
        // A five-character code leaves the exchange button unclickable.
        assertFalse(exchange.findViewById<View>(R.id.exchangeTV).isClickable)
        type(exchange, R.id.exchangeET, "XC2025A1")
        click(exchange, R.id.exchangeTV)
        val tag = "DrawAPrizewinningTicketInALotteryDialogFragment"
        waitFor { exchange.supportFragmentManager.findFragmentByTag(tag)?.view != null }
        // The result dialog names the voucher the code gave.
        assertEquals("恭喜您兑换到礼券“精致洗车”，领取成功后，我的豆豆中查看",
            text(exchange.supportFragmentManager.findFragmentByTag(tag)!!.view!!, R.id.hintTV))
        // it is one of my usable service vouchers now
        val usable = call("rennono-life-user/app/user/doudouList", server.tokenOf("13800000001"), "pageNo" to "1", "type" to "1", "state" to "1")
        // The server now lists 精致洗车 among the user's usable vouchers.
        assertTrue(usable["data"].asJsonObject["list"].asJsonArray.any { it.asJsonObject["name"].asString == "精致洗车" })
    }

    @Test
    fun aUsedOrUnknownCodeIsRefused() {
        // Uses the code once through the server, so that the screen meets it already used.
        call("rennono-life-order/exchange/record/use", logIn("13800000001"), "code" to "XC2025A1")
        val exchange = start(GiftPacksExchangeActivity::class.java)
        for ((code, refusal) in listOf("XC2025A1" to "兑换码已使用", "ZZ999999" to "兑换码不存在")) {
            type(exchange, R.id.exchangeET, code)
            click(exchange, R.id.exchangeTV)
            // Each refusal comes as a toast, awaited before the next code is typed.
            waitFor { toast() == refusal }
        }
    }

    @Test
    fun anInAppPushForTheMessageListOpensTheExchange() {
        val service = Robolectric.setupService(MyPushIntentService::class.java)
        // The in-app push callback is reached by reflection, with its exact parameter types, and
        // called as the push SDK would call it.
        val callback = MyPushIntentService::class.java.getDeclaredMethod("onNotificationReceivedInApp", Context::class.java,
            String::class.java, String::class.java, Map::class.java, Int::class.javaPrimitiveType, String::class.java, String::class.java)
        callback.isAccessible = true
        callback.invoke(service, app, "卡券", "您有一张兑换码", mapOf("module" to "OTHER"), 1, "", "")
        // A push for any other module starts no screen.
        assertNull(shadowOf(service).nextStartedActivity)
        callback.invoke(service, app, "卡券", "您有一张兑换码", mapOf("module" to "MSG_LIST"), 1, "", "")
        // A push for the message list opens the exchange screen.
        assertEquals(GiftPacksExchangeActivity::class.java.name, shadowOf(service).nextStartedActivity.component!!.className)
    }
}

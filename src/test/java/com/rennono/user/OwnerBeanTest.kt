/*
 * Walks the older my-beans list and its after-sale flow through the app_owner API paths. Tests log
 * in a fixed user, open the list, turn its pager to one MyBeanType page, and tap rows. The Intents
 * those taps start lead into voucher, logistics, install, refund and after-sale screens, whose
 * texts, buttons and extras are checked. Server state is set or read with call under the owner
 * prefix and with the test server's scan and handleAfterSale. Results go back to caller screens by
 * hand with receiveResult. Several tests share the goods voucher with utid 861, and request and
 * accepted build on its after-sale record.
 */
package com.rennono.user

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import cn.calnelor.baselibrary.enumzr.MyBeanType
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.rennono.user.activity.AddReturnOfGoodsInfoActivity
import com.rennono.user.activity.ApplyCustomerServiceActivity
import com.rennono.user.activity.CommentActivity
import com.rennono.user.activity.CustomerServiceActivity
import com.rennono.user.activity.GoodsDetailsActivity
import com.rennono.user.activity.InstallInfoBeanAlreadySubmitDetailsActivity
import com.rennono.user.activity.InstallInfoBeanDetailsActivity
import com.rennono.user.activity.LogisticInfoActivity
import com.rennono.user.activity.MyBeanActivity
import com.rennono.user.activity.MyBeanDetailsActivity
import com.rennono.user.activity.MyCommentActivity
import com.rennono.user.activity.ParkingPlaceBeanDeatailsActivity
import com.rennono.user.activity.SubmitConsultRefundMoneyActivity
import com.rennono.user.adapter.myBean.adapterHelper.BaseHelper
import com.rennono.user.fragment.MyBeanItemFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** The older beans and after-sale screens on the /app_owner paths. */
class OwnerBeanTest : AppTest() {

    /**
     * The prefix is joined directly to each endpoint, so it keeps its trailing slash.
     */
    private val owner = "app_owner_1.1.3/"
    /**
     * A getter, read again on each use, so it gives the token of the current log-in.
     */
    private val token get() = server.tokenOf("13800000001")

    /** My beans, older list: nothing in the app opens it, so it is started as it is declared. */
    private fun beans(): MyBeanActivity {
        logIn("13800000001")
        return open(MyBeanActivity::class.java, Intent(app, MyBeanActivity::class.java))
    }

    /** The page of [kind], shown; gives its list once its rows are in. */
    private fun page(beans: MyBeanActivity, kind: MyBeanType): RecyclerView {
        // The pager index is the enum's ordinal, so pages are reached by MyBeanType's declaration
        // order.
        beans.findViewById<ViewPager>(R.id.vp).currentItem = kind.ordinal
        // The fragment is matched on param3, not on its position, because the manager can hold
        // several MyBeanItemFragment pages at once; being a local function, it looks again on
        // every call.
        fun find() = beans.supportFragmentManager.fragments.filterIsInstance<MyBeanItemFragment>().firstOrNull { it.param3 == kind }
        // The == true turns a null anywhere in the chain into false, so the wait lasts until the
        // page has a view, a list and at least one row.
        waitFor { find()?.view?.findViewById<RecyclerView>(R.id.rv)?.let { rows(it) > 0 } == true }
        // Reached only after the wait, so the !! here holds.
        return find()!!.view!!.findViewById(R.id.rv)
    }

    /** The screen the row [name] of [list] opens. */
    private fun <T : Activity> fromRow(c: Class<T>, beans: MyBeanActivity, list: RecyclerView, name: String): T {
        // The click goes to parentCL inside the row, not to the row view itself.
        row(list, R.id.titleTV, name).findViewById<View>(R.id.parentCL).performClick()
        return open(c, nextStarted(beans))
    }

    /** The labels of the screen's buttons row. */
    private fun buttons(a: Activity): List<String> = a.findViewById<RecyclerView>(R.id.bnGroupRV).let { rv ->
        layOut(rv)
        (0 until rv.childCount).map { (rv.getChildAt(it) as TextView).text.toString() }
    }

    /** The lines of the goods voucher's logistics screen. */
    private fun logistics(voucher: MyBeanDetailsActivity): List<String> {
        // The logistics screen is reached by clicking the view with that label, then read once its
        // list has rows.
        click(voucher.window.decorView, "查看物流")
        val rv = open(LogisticInfoActivity::class.java, nextStarted(voucher)).findViewById<RecyclerView>(R.id.rv)
        waitFor { rows(rv) > 0 }
        return texts(rv, R.id.tv)
    }

    /** The goods voucher under 全部, opened by its own state. */
    private fun goodsVoucher(): MyBeanDetailsActivity {
        val beans = beans()
        // The goods voucher sits on the MATERIAL_OBJECT page and is opened by its title.
        val goods = page(beans, MyBeanType.MATERIAL_OBJECT)
        waitFor { hasRow(goods, R.id.titleTV, "行车记录仪实物券") }
        return fromRow(MyBeanDetailsActivity::class.java, beans, goods, "行车记录仪实物券")
    }

    /** The after-sale request on the goods voucher, as its screen asks for it. */
    private fun request(): JsonObject =
        call(owner + "personal/mybeans/detail/V1.1.2", token, "utid" to "861", "type" to "2", "state" to "4")["data"].asJsonObject

    /** The after-sale screen of the goods voucher, as its row in the after-sale page opens it, once it shows [status]. */
    private fun afterSale(status: String): CustomerServiceActivity {
        // Started directly, as the after-sale row would start it: the goods bean type, the
        // stateType from BaseHelper.stateTypeArr2[1][3], and utid 861.
        val screen = open(CustomerServiceActivity::class.java, Intent(app, CustomerServiceActivity::class.java)
            .putExtra("myBeanType", MyBeanType.MATERIAL_OBJECT).putExtra("stateType", BaseHelper.stateTypeArr2[1][3]).putExtra("utid", "861"))
        // The wait finishes only when the state label equals status, so callers get a screen that
        // already shows it.
        waitFor { text(screen.window.decorView, R.id.stateTV) == status }
        return screen
    }

    /** A goods-voucher request for [way] that the platform has accepted: the user's turn. */
    private fun accepted(way: Int): CustomerServiceActivity {
        logIn("13800000001")
        // The apply call must return code 0; way is sent as a string.
        assertEquals(0, call(owner + "personal/mybeans/refund/apply", token, "utid" to "861", "reason" to "屏幕有划痕", "way" to "$way")["code"].asInt)
        // A null reason is passed here; the refusal test passes a reason string, and its state
        // then becomes 已拒绝.
        server.handleAfterSale("13800000001", request()["asid"].asString, null)
        return afterSale("需您处理")
    }

    // ---- G7 my beans, older list ----

    @Test
    fun aServiceVoucherOfTheOlderListShowsItsCodeAndStoresAndNoticesTheStoresScan() {
        // Location permission is granted before the list opens; the time-card test below runs
        // without it.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val beans = beans()
        val tabs = beans.findViewById<TabLayout>(R.id.table_layout)
        // Tab titles are read in order from the TabLayout and compared with five fixed labels.
        assertEquals(listOf("服务", "实物", "现金券", "其他", "退款/售后"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        val service = page(beans, MyBeanType.SERVICE)
        // After the 可使用 filter, the wait needs exactly these three titles in this order.
        filter(beans, "可使用")
        waitFor { texts(service, R.id.titleTV) == listOf("精致洗车服务券", "机油更换服务券", "轮胎更换服务券") }
        val voucher = fromRow(MyBeanDetailsActivity::class.java, beans, service, "精致洗车服务券")
        showsCode(voucher)
        // For a service voucher the QR content equals the ticket id shown on screen.
        assertEquals(text(voucher.window.decorView, R.id.ticketIdTV), qr(voucher))
        waitFor { voucher.findViewById<RecyclerView>(R.id.applyBusinessRV)?.adapter?.itemCount == 3 }

        // The scan is made on the server as store 501 with the voucher's QR code; the screen
        // notices it with no tap from the user.
        server.scan("501", qr(voucher))
        waitFor { voucher.findViewById<View>(R.id.scanSuccessVSID) != null }
        assertEquals("已完成", text(voucher.window.decorView, R.id.scanSuccessTV))
        assertEquals(Activity.RESULT_OK, shadowOf(voucher).resultCode)
        // reviewed, one tap opens my reviews
        click(voucher, R.id.scanSuccessBnTV)
        val review = nextStarted(voucher)
        assertEquals(CommentActivity::class.java.name, review.component!!.className)
        // The review is posted over the API with the id2 extra that the review Intent carries; OK
        // is then handed back so the button turns into the my-reviews label.
        assertEquals(0, call("rennono-life-user/userComment/commitComment", token, "userProductId" to review.getStringExtra("id2"), "star" to "5", "tagIds" to "601")["code"].asInt)
        shadowOf(voucher).receiveResult(review, Activity.RESULT_OK, null)
        waitFor { text(voucher.window.decorView, R.id.scanSuccessBnTV) == app.getString(R.string.me_comment) }
        click(voucher, R.id.scanSuccessBnTV)
        assertEquals(MyCommentActivity::class.java.name, nextStarted(voucher).component!!.className)
    }

    @Test
    fun underAllTheOlderListsRowsShowAndOpenByTheirOwnState() {
        val beans = beans()
        val service = page(beans, MyBeanType.SERVICE)
        waitFor { hasRow(service, R.id.titleTV, "精致洗车服务券") }
        assertEquals("可使用", text(row(service, R.id.titleTV, "精致洗车服务券"), R.id.stateTV))
        fromRow(MyBeanDetailsActivity::class.java, beans, service, "精致洗车服务券")
        val cash = page(beans, MyBeanType.CASH)
        waitFor { hasRow(cash, R.id.titleTV, "满300减50现金券") }
        // A cash-voucher row opens the product page, with product id 406, not a voucher page.
        row(cash, R.id.titleTV, "满300减50现金券").findViewById<View>(R.id.parentCL).performClick()
        val product = nextStarted(beans)
        assertEquals(GoodsDetailsActivity::class.java.name to "406", product.component!!.className to product.getStringExtra("id"))
    }

    @Test
    fun theOlderListsOtherBeansOpenATimeCardWithARenewedCodeAndTheParkingPlaces() {
        val beans = beans()
        val others = page(beans, MyBeanType.OTHER)
        waitFor { hasRow(others, R.id.titleTV, "内饰清洗季卡") }
        val card = fromRow(MyBeanDetailsActivity::class.java, beans, others, "内饰清洗季卡")
        showsCode(card)
        val first = JsonParser.parseString(qr(card)).asJsonObject
        // A time card's QR is JSON whose type is 6 and whose code matches the ticket id at first.
        assertEquals("6" to text(card.window.decorView, R.id.ticketIdTV), first["type"].asString to first["code"].asString)
        // The wait then expects a different code, so the card renews its code while it stays open.
        waitFor { JsonParser.parseString(qr(card)).asJsonObject["code"] != first["code"] }
        waitFor { card.findViewById<View>(R.id.applyBusinessVSID)?.visibility == View.VISIBLE }
        assertEquals(listOf("天河车管家旗舰店"), texts(card.findViewById(R.id.applyBusinessRV), R.id.titleTV))

        // a parking place with its property information shows its code; one without opens its form
        val parking = fromRow(MyBeanDetailsActivity::class.java, beans, others, "天河花园B区车位券")
        showsCode(parking)
        // A parking place with property information shows a visible property menu item.
        assertEquals(View.VISIBLE, parking.propertyInfoMenuItem.visibility)
        val form = fromRow(ParkingPlaceBeanDeatailsActivity::class.java, beans, others, "越秀公寓车位券")
        // A parking place without it opens its form instead, carrying userProductId 842.
        assertEquals("842", form.intent.getStringExtra("userProductId"))
    }

    @Test
    fun theTimeCardWithoutALocationSendsNoPosition() {
        val beans = beans()
        val others = page(beans, MyBeanType.OTHER)
        waitFor { hasRow(others, R.id.titleTV, "内饰清洗季卡") }
        val card = fromRow(MyBeanDetailsActivity::class.java, beans, others, "内饰清洗季卡")
        showsCode(card)
        val code = JsonParser.parseString(qr(card)).asJsonObject
        // Without the permission, both position fields hold the string "null", read with asString.
        assertEquals("null" to "null", code["longitude"].asString to code["latitude"].asString)
        // the server measures no distance when it is sent no position
        waitFor { card.findViewById<View>(R.id.applyBusinessVSID)?.visibility == View.VISIBLE }
        assertEquals(listOf("0.0千米"), texts(card.findViewById(R.id.applyBusinessRV), R.id.distanceTV))
    }

    // ---- G8 receive and install a goods voucher ----

    @Test
    fun aGoodsVoucherIsReceivedThenInstalledThenReviewed() {
        val voucher = goodsVoucher()
        // The button row is read in its laid-out order and must match the three labels exactly.
        waitFor { buttons(voucher) == listOf("查看物流", "确认收货", "申请退款") }
        assertEquals("商家扫码后将确认收货", text(voucher.window.decorView, R.id.scanHintTV))
        // substringAfterLast(" ") keeps only the last word of each logistics line.
        assertEquals(listOf("物流公司：顺丰速运", "运单号：SF1234567890", "已发货"), logistics(voucher).map { it.substringAfterLast(" ") })
        click(voucher.window.decorView, "申请退款")
        assertEquals(ApplyCustomerServiceActivity::class.java.name, nextStarted(voucher).component!!.className)

        click(voucher.window.decorView, "确认收货")
        confirm(voucher, "confirmReceiveDialog")
        // After confirming receipt, 确认收货 is gone and 确认安装 is added after 申请退款.
        waitFor { buttons(voucher) == listOf("查看物流", "申请退款", "确认安装") }
        assertEquals("商家扫码后将确认安装", text(voucher.window.decorView, R.id.scanHintTV))
        // drop(2) skips the courier and waybill lines, leaving the status lines newest first.
        assertEquals(listOf("已签收", "已发货"), logistics(voucher).drop(2).map { it.substringAfterLast(" ") })
        click(voucher.window.decorView, "确认安装")
        confirm(voucher, "confirmInstallDialog")
        waitFor { voucher.findViewById<View>(R.id.scanSuccessVSID) != null && text(voucher.window.decorView, R.id.scanSuccessTV) == "已安装完成" }
        // Confirming the install ends with RESULT_OK for the caller.
        assertEquals(Activity.RESULT_OK, shadowOf(voucher).resultCode)

        click(voucher, R.id.scanSuccessBnTV)
        val review = nextStarted(voucher)
        // The review Intent carries the voucher's utid as id2 and store 502 as shopid.
        assertEquals(listOf(CommentActivity::class.java.name, "861", "502"),
            listOf(review.component!!.className, review.getStringExtra("id2"), review.getStringExtra("shopid")))
    }

    // ---- G9 an install order's information ----

    @Test
    fun anInstallOrderTakesItsAddressThenShowsItDone() {
        val beans = beans()
        val others = page(beans, MyBeanType.OTHER)
        waitFor { hasRow(others, R.id.titleTV, "行车记录仪安装单") }
        // Before it is filled in, the install order's row shows the 需要填写 state.
        assertEquals("需要填写", text(row(others, R.id.titleTV, "行车记录仪安装单"), R.id.stateTV))
        val form = fromRow(InstallInfoBeanDetailsActivity::class.java, beans, others, "行车记录仪安装单")
        val lines = form.findViewById<RecyclerView>(R.id.installInfoBeanOrderInfoRV)
        waitFor { rows(lines) > 0 }
        assertEquals(listOf("名称：行车记录仪安装单", "券号：AZ2025000871", "有效期：2025.01.01-2026.12.31"), texts(lines, R.id.tv))
        // The three fields are typed in order and echoed back by the done screen below, labelled
        // by the done screen as address, parking place and phone.
        listOf(R.id.et00 to "天河花园3栋501", R.id.et01 to "B2-017", R.id.et02 to "13800000001").forEach { type(form, it.first, it.second) }
        click(form, R.id.submitB)
        // On submit the form finishes and starts the submitted-details screen, which shows the
        // same three values.
        waitFor { form.isFinishing }
        val done = open(InstallInfoBeanAlreadySubmitDetailsActivity::class.java, nextStarted(form)).findViewById<RecyclerView>(R.id.installInfoBeanOrderInfoRV)
        waitFor { rows(done) > 0 }
        assertEquals(listOf("安装地址：天河花园3栋501", "车位：B2-017", "联系电话：13800000001"), texts(done, R.id.tv))
        // The type 4 list is searched by utid 871; its state is 2 after the submission.
        val order = call(owner + "personal/mybeans/list", token, "type" to "4")["data"].asJsonArray.map { it.asJsonObject }.first { it["utid"].asString == "871" }
        assertEquals(2, order["state"].asInt)
    }

    // ---- H2 apply for after-sale ----

    @Test
    fun aGoodsVoucherAsksToReturnTheGoodsAndIsThenUnderAfterSale() {
        val voucher = goodsVoucher()
        waitFor { buttons(voucher).contains("申请退款") }
        click(voucher.window.decorView, "申请退款")
        val apply = open(ApplyCustomerServiceActivity::class.java, nextStarted(voucher))
        // Before a way is picked, the way label shows 协议解决.
        assertEquals("协议解决", text(apply.window.decorView, R.id.discountTV))
        click(apply, R.id.applyWayCL)
        // The way choices open in a popup window, read from the application shadow's latest popup.
        val ways = shadowOf(app).latestPopupWindow.contentView.findViewById<RecyclerView>(R.id.rv)
        row(ways, R.id.tv, "退货退款").findViewById<View>(R.id.parentCL).performClick()
        type(apply, R.id.whyET, "屏幕有划痕")
        click(apply, R.id.b)
        waitFor { apply.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(apply).resultCode)
        // Choosing 退货退款 and submitting stores status 1 and way 1 on the request.
        assertEquals(listOf(1, 1), request().let { listOf(it["status"].asInt, it["way"].asInt) })

        // A new list screen is opened, so the refund page is loaded fresh after the apply.
        val beans = open(MyBeanActivity::class.java, Intent(app, MyBeanActivity::class.java))
        val refunds = page(beans, MyBeanType.A_REFUND_AFTER)
        assertEquals("待审核", text(row(refunds, R.id.titleTV, "行车记录仪实物券"), R.id.stateTV))
    }

    @Test
    fun aServiceVoucherHasNoWayToChooseAndAnEmptyReasonIsRefused() {
        logIn("13800000001")
        // Started directly with the SERVICE type, stateTypeArr2[0][0] and utid 801.
        val voucher = open(MyBeanDetailsActivity::class.java, Intent(app, MyBeanDetailsActivity::class.java)
            .putExtra("myBeanType", MyBeanType.SERVICE).putExtra("stateType", BaseHelper.stateTypeArr2[0][0]).putExtra("utid", "801"))
        waitFor { buttons(voucher) == listOf("申请退款") }
        click(voucher.window.decorView, "申请退款")
        val apply = open(ApplyCustomerServiceActivity::class.java, nextStarted(voucher))
        // For a service voucher the way chooser is hidden.
        assertEquals(View.GONE, apply.findViewById<View>(R.id.applyWayCL).visibility)
        click(apply, R.id.b)
        // An empty reason is refused with a toast, and the server then holds no asid for 801.
        assertEquals(app.getString(R.string.hint_input_not_null), toast())
        assertNull(call(owner + "personal/mybeans/detail/V1.1.2", token, "utid" to "801", "type" to "1", "state" to "6")["data"].asJsonObject["asid"])
    }

    // ---- H3 track an after-sale request ----

    @Test
    fun anAfterSaleRequestShowsItsStatusItsRefusalAndIsCancelled() {
        val token = logIn("13800000001")
        // The request is made over the API before the list opens, so it appears under the refund
        // page.
        call(owner + "personal/mybeans/refund/apply", token, "utid" to "861", "reason" to "不想要了", "way" to "2")
        val beans = open(MyBeanActivity::class.java, Intent(app, MyBeanActivity::class.java))
        val refunds = page(beans, MyBeanType.A_REFUND_AFTER)
        val screen = fromRow(CustomerServiceActivity::class.java, beans, refunds, "行车记录仪实物券")
        waitFor { text(screen.window.decorView, R.id.stateTV) == "待审核" }
        assertEquals(listOf("取消申请"), buttons(screen))
        // While the request waits for review, the bottom area is hidden.
        assertEquals(View.GONE, screen.findViewById<View>(R.id.bottomCL).visibility)

        // A non-null reason refuses the request; the pull then reloads the screen.
        server.handleAfterSale("13800000001", request()["asid"].asString, "商品已拆封")
        pull(screen.findViewById<View>(R.id.srl))
        waitFor { text(screen.window.decorView, R.id.stateTV) == "已拒绝" }
        // Once refused, the header lines gain a refusal reason after the way and the refund
        // target.
        assertEquals(listOf("申请方式", "退回账户", "拒绝原因"), texts(screen.findViewById(R.id.refundHeaderInfoRV), R.id.leftTV))

        click(screen.window.decorView, "取消申请")
        // Cancelling confirms through a dialog that uses the tag confirmReceiveDialog.
        confirm(screen, "confirmReceiveDialog")
        waitFor { screen.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        // Once cancelled, the type 5 list is empty.
        assertEquals(0, call(owner + "personal/mybeans/list", token, "type" to "5")["data"].asJsonArray.size())
    }

    // ---- H4 return-shipment information ----

    @Test
    fun returnedGoodsAreSentWithACourierAndTheirNumberWhichMustNotBeEmpty() {
        val screen = accepted(1)
        // For way 1, returning the goods, the return address block is visible.
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.refundAddressLL).visibility)
        click(screen, R.id.addRefundInfoRL)
        val asked = nextStarted(screen)
        val form = open(AddReturnOfGoodsInfoActivity::class.java, asked)
        // The courier choices are loaded into the view's tag as a list of three before the picker
        // is opened.
        waitFor { form.findViewById<View>(R.id.logisticCompanyRL).tag.let { it is List<*> && it.size == 3 } }
        click(form, R.id.logisticCompanyRL)
        val couriers = shadowOf(app).latestPopupWindow.contentView.findViewById<RecyclerView>(R.id.rv)
        row(couriers, R.id.tv, "中通快递").findViewById<View>(R.id.parentCL).performClick()
        type(form, R.id.contactPhoneET, "13800000001")
        click(form, R.id.submitB)
        // With a courier and a phone but no waybill number, submitting is refused with a toast.
        assertEquals(app.getString(R.string.hint_input_not_null), toast())

        type(form, R.id.idET, "ZT1234567890")
        click(form, R.id.submitB)
        waitFor { form.isFinishing }
        // The form's result is handed back; the screen then reloads to 待处理 and lists courier,
        // number and phone.
        shadowOf(screen).receiveResult(asked, shadowOf(form).resultCode, null)
        waitFor { text(screen.window.decorView, R.id.stateTV) == "待处理" }
        assertEquals(listOf("中通快递", "ZT1234567890", "13800000001"), texts(screen.findViewById(R.id.refundAddressRV), R.id.rightTV))
    }

    // ---- H5 the negotiated refund amount ----

    @Test
    fun anAgreedAmountIsSubmittedThenTheDoneRequestIsCompleted() {
        // Way 2 leads the same button to the refund-amount form instead.
        val screen = accepted(2)
        click(screen, R.id.addRefundInfoRL)
        val asked = nextStarted(screen)
        val form = open(SubmitConsultRefundMoneyActivity::class.java, asked)
        type(form, R.id.moneyET, "199")
        click(form, R.id.submitB)
        waitFor { form.isFinishing }
        shadowOf(screen).receiveResult(asked, shadowOf(form).resultCode, null)
        waitFor { text(screen.window.decorView, R.id.stateTV) == "待处理" }
        // An amount typed as 199 is stored as 199.00.
        assertEquals("199.00", request()["amount"].asString)

        // A second handling with no reason completes the request, and after the pull only 完成申请
        // remains.
        server.handleAfterSale("13800000001", request()["asid"].asString, null)
        pull(screen.findViewById<View>(R.id.srl))
        waitFor { buttons(screen) == listOf("完成申请") }
        assertEquals("已完成", text(screen.window.decorView, R.id.stateTV))
        click(screen.window.decorView, "完成申请")
        confirm(screen, "confirmReceiveDialog")
        waitFor { screen.isFinishing }
        // Finishing the request empties the type 5 list.
        assertEquals(0, call(owner + "personal/mybeans/list", token, "type" to "5")["data"].asJsonArray.size())
    }
}

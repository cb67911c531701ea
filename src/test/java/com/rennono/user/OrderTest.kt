/*
 * Checks the goods-order screens against the server's own records. Helper methods list, buy and
 * refund orders directly through call, so each change on screen can be compared with what the
 * server keeps. openOrders walks from the Me page into CommodityActivity and waits for all five
 * state pages to finish refreshing. details starts a details screen straight from an order id.
 * Tests move an order through shipped, completed and after-sale states. Each action passes a
 * confirm dialog named by tag, and the test then polls for the server change and the row update.
 */
package com.rennono.user

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.support.design.widget.TabLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.google.gson.JsonObject
import com.rennono.user.activity.CommentActivity
import com.rennono.user.activity.CommodityActivity
import com.rennono.user.activity.CommodityApplyForAfterSaleActivity
import com.rennono.user.activity.CommodityApplyForAfterSaleSuccessActivity
import com.rennono.user.activity.CommodityOrderDetailsActivity
import com.rennono.user.activity.CommodityOrderDetailsAfterSaleActivity
import com.rennono.user.activity.GoodsDetailsActivity
import com.rennono.user.enum_.Commodity
import com.rennono.user.fragment.CommodityItemListFragment
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.io.FileOutputStream

/** My goods orders: the list by state, its rows' actions, the details, the after-sale. */
class OrderTest : AppTest() {

    /**
     * A getter, so the token is looked up on each access and follows the current session.
     */
    private val token get() = server.tokenOf("13800000001")

    /** The user's goods orders as the server keeps them, newest first. */
    private fun orders() = call("rennono-life-user/userProduct/entity/list", token, "pageNo" to "1")["data"].asJsonArray.map { it.asJsonObject }

    /**
     * first throws when no order has that id, so the test fails at the lookup.
     */
    private fun order(id: String) = orders().first { it["id"].asString == id }

    /** Buys goods (type 2) on another device: Alipay's prepay, then Alipay's notification; gives the paid order. */
    private fun bought(productId: String): JsonObject {
        // Type 2 marks goods, and the prepay answer's orderCode is the out_trade_no that the
        // notification below needs.
        val code = call("rennono-life-pay/payment/alipay/prepay", token, "productId" to productId, "type" to "2", "num" to "1",
            "receiveId" to "11")["data"].asJsonObject["orderCode"].asString
        // The notification is sent with no token; TRADE_SUCCESS marks the order paid, so it then
        // shows up in the order list.
        call("rennono-life-pay/payment/alipay/notify", null, "out_trade_no" to code, "trade_status" to "TRADE_SUCCESS")
        return orders().first { it["orderCode"].asString == code }
    }

    /** Asks for a refund of the order from another device. */
    private fun refund(id: String) =
        assertEquals(0, call("rennono-life-user/userProduct/refund", token, "id" to id, "refundmentReason" to "不想要了")["code"].asInt)

    /** Opens my goods orders from the Me page; gives the screen and its pages by state. */
    private fun openOrders(): Pair<CommodityActivity, Map<Commodity.StateType, View>> {
        val (main, me) = openMe("13800000001")
        me.findViewById<View>(R.id.goodsOrderLL).performClick()
        // The orders screen is built from the intent the Me page started.
        val orders = start(CommodityActivity::class.java, nextStarted(main))
        // Each page fragment carries its StateType in param1, so the fragments can be mapped by
        // state to their views.
        fun pages() = orders.supportFragmentManager.fragments.filterIsInstance<CommodityItemListFragment>()
            .associate { it.arguments!!.getSerializable("param1") as Commodity.StateType to it.view!! }
        // All five pages must exist and have stopped refreshing before their lists are read;
        // otherwise a count could be taken mid-load.
        waitFor { pages().size == 5 && pages().values.all { it.findViewById<SmartRefreshLayout>(R.id.srl).state == RefreshState.None } }
        return orders to pages()
    }

    private fun list(page: View) = page.findViewById<RecyclerView>(R.id.rv)

    /**
     * The details screens need only the order id extra.
     */
    private fun <T : Activity> details(c: Class<T>, id: String): T = start(c, Intent(app, c).putExtra("id", id))

    // ---- E1 my goods orders by state ----

    @Test
    fun myGoodsOrdersAreListedByState() {
        val (orders, pages) = openOrders()
        val tabs = orders.findViewById<TabLayout>(R.id.table_layout)
        assertEquals(listOf("全部", "待发货", "已发货", "已完成", "退款/售后"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        val row = row(list(pages.getValue(Commodity.StateType.ALL)), R.id.commodity_name_text, "行车记录仪")
        assertEquals(listOf("订单编号：202512010930000061", "已发货", "X1", "¥399.00", "¥399.00"),
            listOf(R.id.order_id_text, R.id.state_text, R.id.commodity_count_text, R.id.commodity_money_text, R.id.pay_money_text).map { text(row, it) })
        // Row counts per page follow the enum's declared order: the shipped order appears on
        // exactly two of the five pages.
        assertEquals(listOf(1, 0, 1, 0, 0), Commodity.StateType.values().map { rows(list(pages.getValue(it))) })
    }

    // ---- E2 act on an order row ----

    @Test
    fun anOrderRowConfirmsReviewsDeletesBuysAgainAndOpensItsDetails() {
        logIn("13800000001")
        // Product 407 is bought before the screen opens, so it is in the first load and later
        // becomes the after-sale row.
        val other = bought("407")
        val (orders, pages) = openOrders()
        val all = list(pages.getValue(Commodity.StateType.ALL))

        // shipped: confirm the receipt
        row(all, R.id.commodity_name_text, "行车记录仪").findViewById<View>(R.id.confirm_receipt_text_1).performClick()
        // confirm presses the dialog tagged confirm_receipt_text. The server's shipStatus then
        // becomes 2, and the row shows the completed state.
        confirm(orders, "confirm_receipt_text")
        waitFor { order("61")["shipStatus"].asInt == 2 && text(row(all, R.id.commodity_name_text, "行车记录仪"), R.id.state_text) == "已完成" }

        // completed: review it, open it, delete it
        row(all, R.id.commodity_name_text, "行车记录仪").findViewById<View>(R.id.evaluation_commodity_text_2).performClick()
        val review = nextStarted(orders)
        assertEquals(CommentActivity::class.java.name, review.component!!.className)
        assertEquals("61", review.getStringExtra("userProductId"))
        // reviewed (on another device): no more review
        assertEquals(0, call("rennono-life-user/userComment/commitComment", token, "userProductId" to "61", "star" to "5", "tagIds" to "601")["code"].asInt)
        pull(pages.getValue(Commodity.StateType.ALL).findViewById(R.id.srl))
        waitFor { row(all, R.id.commodity_name_text, "行车记录仪").findViewById<View>(R.id.evaluation_commodity_text_2).visibility == View.GONE }
        row(all, R.id.commodity_name_text, "行车记录仪").performClick()
        // A plain tap on the row opens the order details with id 61.
        assertEquals(CommodityOrderDetailsActivity::class.java.name to "61", nextStarted(orders).let { it.component!!.className to it.getStringExtra("id") })
        row(all, R.id.commodity_name_text, "行车记录仪").findViewById<View>(R.id.delete_order_text_2).performClick()
        confirm(orders, "delete_order_text")
        waitFor { !hasRow(all, R.id.commodity_name_text, "行车记录仪") }
        assertFalse(orders().any { it["id"].asString == "61" })

        // after-sale: buy it again, open it
        refund(other["id"].asString)
        // The refund was asked outside the app; after the pull, the row shows the returning state
        // and offers buy again.
        pull(pages.getValue(Commodity.StateType.ALL).findViewById(R.id.srl))
        waitFor { text(row(all, R.id.commodity_name_text, "车载香薰"), R.id.state_text) == "退货中" }
        row(all, R.id.commodity_name_text, "车载香薰").findViewById<View>(R.id.buy_again_text_3).performClick()
        // Buy again opens the goods details of product 407.
        assertEquals(GoodsDetailsActivity::class.java.name to "407", nextStarted(orders).let { it.component!!.className to it.getStringExtra("id") })
        row(all, R.id.commodity_name_text, "车载香薰").performClick()
        // An after-sale row opens the after-sale details, not the ordinary ones.
        assertEquals(CommodityOrderDetailsAfterSaleActivity::class.java.name, nextStarted(orders).component!!.className)
    }

    // ---- E3 goods-order details ----

    @Test
    fun theOrderDetailsCopyContactRefundConfirmReviewAndDelete() {
        logIn("13800000001")
        // Order 61 is shipped, so its details show the receiver, order code, payment way and
        // tracking number.
        val shipped = details(CommodityOrderDetailsActivity::class.java, "61")
        waitFor { text(shipped.window.decorView, R.id.state_text) == "已发货" }
        assertEquals(listOf("张三\t13800000001", "订单编号:202512010930000061", "支付方式:支付宝", "快递单号:SF1029384756"),
            listOf(R.id.receiver_text, R.id.order_id_text, R.id.pay_way_text, R.id.express_delivery_order_id_text).map { text(shipped.window.decorView, it) })

        // Copy places the tracking number as the first clip item.
        click(shipped, R.id.copy_express_delivery_order_id_bn)
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("SF1029384756", clipboard.primaryClip!!.getItemAt(0).text.toString())
        click(shipped, R.id.commodity_img)
        assertEquals("406", nextStarted(shipped).getStringExtra("id"))
        click(shipped, R.id.contact_the_store_text)
        // Contact first asks in a dialog tagged ServerContact, then dials the number.
        confirm(shipped, "ServerContact")
        nextStarted(shipped).let { assertEquals(Intent.ACTION_DIAL to "tel:4000000000", it.action to it.dataString) }
        click(shipped, R.id.request_a_refund_text)
        nextStarted(shipped).let {
            assertEquals(CommodityApplyForAfterSaleActivity::class.java.name, it.component!!.className)
            // The refund form receives the id, the current shipStatus of 1 and the product name.
            assertEquals(listOf("61", 1, "行车记录仪"), listOf(it.getStringExtra("id"), it.getIntExtra("shipStatus", -1), it.getStringExtra("commodityName")))
        }
        click(shipped, R.id.confirm_receipt_text)
        confirm(shipped, "confirm_receipt_text")
        // Confirming receipt finishes the details with RESULT_OK for whichever screen opened them.
        waitFor { shipped.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(shipped).resultCode)

        // The controller is kept so this second screen can be torn down at the end.
        val page = Robolectric.buildActivity(CommodityOrderDetailsActivity::class.java, Intent(app, CommodityOrderDetailsActivity::class.java).putExtra("id", "61")).setup()
        val completed = page.get()
        waitFor { text(completed.window.decorView, R.id.state_text) == "已完成" }
        click(completed, R.id.evaluation_commodity_text)
        assertEquals("61", nextStarted(completed).getStringExtra("userProductId"))
        click(completed, R.id.delete_order_text)
        confirm(completed, "delete_order_text")
        waitFor { completed.isFinishing }
        // Deleting the only order leaves the server's list empty.
        assertTrue(orders().isEmpty())
        page.pause().stop().destroy() // its product picture, tagged by the page, is let go without a throw
    }

    // ---- E4 after-sale order details ----

    @Test
    fun theAfterSaleDetailsShowTheRefundAndItsFailReasonAndDeleteARefundedOrder() {
        logIn("13800000001")
        // The refund is asked, then settled as refused with a reason, which gives the failed
        // state.
        refund("61")
        server.settleRefund("13800000001", "61", "商品已拆封")
        val refused = details(CommodityOrderDetailsAfterSaleActivity::class.java, "61")
        val page = refused.window.decorView
        waitFor { text(page, R.id.state_text) == "退货失败" }
        val refund = order("61")
        assertEquals(listOf("退款原因:\t不想要了", "退款金额:\t¥399.00", "退款单号:\t" + refund["refundCode"].asString, "商品已拆封"),
            listOf(R.id.refund_reason_text, R.id.refund_money_text, R.id.refund_order_id_text, R.id.reason_for_failure_text).map { text(page, it) })
        // Only the prefix is checked, because the time is when the refund was asked.
        assertTrue(text(page, R.id.refund_application_time_text).startsWith("申请时间:\t20"))
        // A refused refund offers no delete; the button is hidden.
        assertEquals(View.GONE, page.findViewById<View>(R.id.delete_order_text).visibility)
        click(refused, R.id.contact_customer_service_text)
        confirm(refused, "ServerContact")
        assertEquals(Intent.ACTION_DIAL, nextStarted(refused).action)
        click(refused, R.id.buy_again_text)
        assertEquals(GoodsDetailsActivity::class.java.name to "406", nextStarted(refused).let { it.component!!.className to it.getStringExtra("id") })

        val other = bought("407")["id"].asString
        refund(other)
        // Settled with no reason, the second refund succeeds, and its order offers delete.
        server.settleRefund("13800000001", other, null)
        val refunded = details(CommodityOrderDetailsAfterSaleActivity::class.java, other)
        waitFor { text(refunded.window.decorView, R.id.state_text) == "退款成功" }
        click(refunded, R.id.delete_order_text)
        confirm(refunded, "delete_order_text")
        waitFor { refunded.isFinishing }
        // Deleting the refunded order leaves only 61 on the server.
        assertEquals(listOf("61"), orders().map { it["id"].asString })
    }

    // ---- E5 apply for after-sale ----

    @Test
    fun applyForAfterSaleNeedsAReasonThenUploadsThePhotoAndRefunds() {
        logIn("13800000001")
        val shipped = details(CommodityOrderDetailsActivity::class.java, "61")
        waitFor { text(shipped.window.decorView, R.id.state_text) == "已发货" }
        click(shipped, R.id.request_a_refund_text)
        val form = start(CommodityApplyForAfterSaleActivity::class.java, nextStarted(shipped))
        // For shipped order 61, the form shows its second end layout, which holds the logistics
        // fields typed below.
        assertEquals(View.VISIBLE, form.findViewById<View>(R.id.end_content_layout_style_2).visibility)

        // Without a reason, submit stops at a toast and the server order stays at status 1.
        click(form, R.id.submit_application_bn)
        assertEquals("请输入退款原因", toast())
        assertEquals(1, order("61")["shipStatus"].asInt)

        type(form, R.id.reason_for_return_edit, "屏幕有划痕")
        // The counter shows the reason's length over 100; five characters typed give 5/100.
        assertEquals("5/100", form.findViewById<TextView>(R.id.total_count_text).text.toString())
        type(form, R.id.logistics_company_name_edit, "顺丰速运")
        type(form, R.id.logistics_order_id_edit, "SF5566778899")
        val photos = form.findViewById<RecyclerView>(R.id.img_recycler_view)
        // The add-photo cell is found by its hint text, and its click asks for content with
        // ACTION_GET_CONTENT.
        row(photos, R.id.hint_text, "上传凭证\n(最多三张)").findViewById<View>(R.id.content_layout).performClick()
        val pick = nextStarted(form)
        assertEquals(Intent.ACTION_GET_CONTENT, pick.action)
        // A small JPEG is written to the cache so the picker result points at a real file to
        // upload.
        val picture = File(app.cacheDir, "scratch.jpg")
        FileOutputStream(picture).use {
            android.graphics.Bitmap.createBitmap(20, 20, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, it)
        }
        // The picker's result is delivered to the form as if the user had chosen that file.
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
        click(form, R.id.submit_application_bn)
        waitFor { form.isFinishing }
        val refund = order("61")
        // After submit, the order is at status 4 and holds the reason, the return tracking code
        // and one uploaded picture.
        assertEquals(listOf(4, "屏幕有划痕", "SF5566778899", 1), listOf(refund["shipStatus"].asInt, refund["refundReason"].asString,
            refund["returnShipCode"].asString, refund["refundImgs"].asJsonArray.size()))

        // The form then starts the success screen. Going back to orders finishes it with
        // RESULT_OK.
        val success = start(CommodityApplyForAfterSaleSuccessActivity::class.java, nextStarted(form))
        click(success, R.id.back_order_text)
        assertTrue(success.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(success).resultCode)
    }
}

/*
 * Drives the goods payment screen and the payment-result screen against the test server, paying
 * with Alipay and WeChat Pay and checking what the server records. payScreen logs in and opens the
 * payment screen with the extras of one goods purchase. orders() reads the logged-in user's goods
 * orders back from the server after each step. Payment notifications are posted straight to the
 * server's notify endpoints. Each result screen is started by the test itself from the intent the
 * previous screen recorded.
 */
package com.rennono.user

import android.content.Intent
import android.support.v7.widget.RecyclerView
import com.alipay.sdk.app.PayTask
import com.rennono.user.activity.BeanActivity
import com.rennono.user.activity.CommodityActivity
import com.rennono.user.activity.GiftPacksOrderActivity
import com.rennono.user.activity.GoodsCategoryActivity
import com.rennono.user.activity.PayOrderV2Activity
import com.rennono.user.activity.PaySuccessActivity
import com.rennono.user.enum_.bean.v2.BeanListType
import com.rennono.user.wxapi.WXPayEntryActivity
import com.tencent.mm.opensdk.modelpay.PayResp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.text.SimpleDateFormat

/** Paying a goods order and the payment's result. */
class PayTest : AppTest() {

    /** The user's goods orders as the server keeps them. */
    private fun orders() = call("rennono-life-user/userProduct/entity/list", server.tokenOf("13800000001"), "pageNo" to "1")["data"]
        .asJsonArray.map { it.asJsonObject }

    /** The payment screen as BuyGoodsV2Activity starts it for one 车载香薰 (goods: type 2) to the default address. */
    private fun payScreen(): PayOrderV2Activity {
        // The user is logged in before the screen starts, so it places the order under this phone
        // number's token, the same one orders() reads with.
        logIn("13800000001")
        return start(PayOrderV2Activity::class.java, Intent(app, PayOrderV2Activity::class.java).putExtra("name", "车载香薰")
            .putExtra("price", "39.00").putExtra("productId", "407").putExtra("type", "2").putExtra("payMode", "2")
            .putExtra("receiveId", "11").putExtra("isExchange", "0").putExtra("num", "1"))
    }

    // ---- E6 pay with Alipay; the unpaid answer ----

    @Test
    fun payWithAlipayAfterAnUnpaidTry() {
        val pay = payScreen()
        assertEquals("车载香薰", text(pay.window.decorView, R.id.nameTV))
        click(pay, R.id.b)
        // With no PayTask result preset, the first press gets the answer the screen reports as a
        // cancelled payment, and the screen stays open.
        waitFor { toast() == "您已取消了本次订单的支付" }
        assertFalse(pay.isFinishing)
        // The unpaid try has already created one order on the server.
        assertEquals(1, orders().size)

        // The next PayTask answer is preset, so the second press on the same screen goes on to the
        // result screen.
        PayTask.setNextResultForTest(mapOf("resultStatus" to "9000", "result" to "", "memo" to ""))
        click(pay, R.id.b)
        waitFor { pay.isFinishing }
        // Robolectric only records started activities; the test reads the recorded intent and
        // starts the result screen itself further down.
        val result = nextStarted(pay)
        assertEquals(PaySuccessActivity::class.java.name to "2", result.component!!.className to result.getStringExtra("type"))
        val code = result.getStringExtra("orderCode")
        // Paying again for the same screen adds no second order.
        assertEquals(1, orders().size)
        // Alipay tells the server
        call("rennono-life-pay/payment/alipay/notify", null, "out_trade_no" to code, "trade_status" to "TRADE_SUCCESS")
        // The order is read only after the notify call, so the paid fields checked next come from
        // the server's notified state; payType is "2" here, against 1 in the WeChat Pay test.
        val order = orders().first { it["orderCode"].asString == code }
        assertEquals(listOf("车载香薰", "39.00", "张三", "0", "2"), listOf("productName", "payAmount", "contactUser", "shipStatus", "payType").map { order[it].asString })
        // goods: the result's "view the order" opens the goods orders
        start(PaySuccessActivity::class.java, result).let { click(it, R.id.viewOrderTV); assertEquals(CommodityActivity::class.java.name, nextStarted(it).component!!.className) }
    }

    // ---- E6 a paid service or time card is one of my beans ----

    @Test
    fun aPaidServiceOrTimeCardBecomesAUsableBeanOfItsKindAndNoGoodsOrder() {
        val token = logIn("13800000001")
        // product, its kind (GoodsType), the bean's type
        for ((productId, kind, beanType) in listOf(Triple("401", "1", "1"), Triple("402", "6", "3"))) {
            // Each product is prepaid directly through the pay API, bypassing the payment screen,
            // and the returned orderCode feeds the notify call.
            val code = call("rennono-life-pay/payment/alipay/prepay", token, "productId" to productId, "type" to kind, "num" to "1",
                "receiveId" to "11")["data"].asJsonObject["orderCode"].asString
            call("rennono-life-pay/payment/alipay/notify", null, "out_trade_no" to code, "trade_status" to "TRADE_SUCCESS")
            // A paid service or time card leaves no entry among the goods orders.
            assertTrue(orders().none { it["orderCode"].asString == code })
            val usable = call("rennono-life-user/app/user/doudouList", token, "pageNo" to "1", "type" to beanType, "state" to "1")["data"].asJsonObject["list"].asJsonArray
            // The bean is matched by a code ending in the order code, for example a bean whose
            // code ends in the prepaid orderCode.
            assertTrue(usable.any { it.asJsonObject["code"].asString.endsWith(code) })
            val paid = start(PaySuccessActivity::class.java, Intent(app, PaySuccessActivity::class.java).putExtra("orderCode", code).putExtra("type", kind))
            // For these kinds too, the result screen lists four rows once its data loads.
            waitFor { rows(paid.findViewById(R.id.rv)) == 4 }
        }
    }

    // ---- E6 pay with WeChat Pay ----

    @Test
    fun payWithWeChatPay() {
        val pay = payScreen()
        click(pay, R.id.mmCL)
        // Tapping the WeChat Pay row unchecks the Alipay box.
        assertFalse(pay.findViewById<android.widget.CheckBox>(R.id.alipayCB).isChecked)
        click(pay, R.id.b)
        // The screen writes the new order's code into its own intent; the test polls for it
        // because the order is created asynchronously.
        waitFor { pay.intent.getStringExtra("orderCode") != null }
        val code = pay.intent.getStringExtra("orderCode")
        // WeChat Pay tells the server, and WeChat answers the app
        call("rennono-life-pay/payment/wxpay/notify", null, "out_trade_no" to code, "result_code" to "SUCCESS")
        // The WeChat answer reaches WXPayEntryActivity, yet the payment screen is what finishes,
        // so the answer is passed on from that activity to it.
        start(WXPayEntryActivity::class.java, weChatAnswer(WXPayEntryActivity::class.java, PayResp().apply { errCode = 0; prepayId = "wx-prepay" }))
        waitFor { pay.isFinishing }
        assertEquals(code, nextStarted(pay).getStringExtra("orderCode"))
        // WeChat Pay records payType 1.
        assertEquals(1, orders().first { it["orderCode"].asString == code }["payType"].asInt)
    }

    // ---- E7 the payment's result ----

    @Test
    fun thePaymentResultShowsThePaidOrderAndGoesOnByType() {
        logIn("13800000001")
        // Each call builds a fresh result screen for the same order, changing only the type extra,
        // so the buttons can be checked type by type.
        fun result(type: String) = start(PaySuccessActivity::class.java, Intent(app, PaySuccessActivity::class.java)
            .putExtra("orderCode", "202512010930000061").putExtra("type", type))
        val goods = result("1")
        val rv = goods.findViewById<RecyclerView>(R.id.rv)
        waitFor { rows(rv) == 4 }
        // Rows are found by their left label. SimpleDateFormat uses the JVM's default time zone,
        // so the expected pay time is computed in that zone rather than written out.
        assertEquals(listOf(SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(1764552660000L), "1", "13800000001", "张三"),
            listOf("支付时间", "数量", "联系电话", "联系人").map { text(row(rv, R.id.leftTV, it), R.id.rightTV) })
        click(goods, R.id.viewOrderTV)
        val service = nextStarted(goods)
        // With type "1", viewing the order opens the beans list on its service tab, and the result
        // screen closes itself.
        assertEquals(BeanActivity::class.java.name to BeanListType.SERVICE, service.component!!.className to service.getSerializableExtra("BeanListType"))
        assertTrue(goods.isFinishing)
        // Continue buying for type "1" opens the goods categories.
        result("1").let { click(it, R.id.continueBuyTV); assertEquals(GoodsCategoryActivity::class.java.name, nextStarted(it).component!!.className) }
        result("2").let { click(it, R.id.viewOrderTV); assertEquals(CommodityActivity::class.java.name, nextStarted(it).component!!.className) }
        result("7").let { click(it, R.id.viewOrderTV); assertEquals(GiftPacksOrderActivity::class.java.name, nextStarted(it).component!!.className) }
        // For type "7", continue buying only closes the screen and starts nothing.
        result("7").let { click(it, R.id.continueBuyTV); assertTrue(it.isFinishing); assertNull(shadowOf(it).nextStartedActivity) }
    }
}

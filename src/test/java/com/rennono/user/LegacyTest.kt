/*
 * Exercises the older screens that read from the app_owner paths: messages, older orders, forum
 * replies and the shake. Most tests log in, start one activity, act on its lists, then compare the
 * views with the server's own record fetched through call. The owner prefix makes those checks hit
 * the same endpoints the screens use. LocalBroadcastManager broadcasts carry the events the
 * message screen listens for. The shake test feeds accelerometer readings through a shadow sensor
 * added before the screen starts.
 */
package com.rennono.user

import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.hardware.Sensor
import android.hardware.SensorManager
import android.support.v4.content.LocalBroadcastManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import cn.calnelor.baselibrary.manager.UserManager2
import com.rennono.user.activity.MessageDetailsActivity
import com.rennono.user.activity.MyMessageActivity
import com.rennono.user.activity.OrderFormActivity
import com.rennono.user.activity.ShakeActivity
import com.rennono.user.fragment.oderForm.OrderFormFragment
import com.rennono.user.thirdParty.bbs.ui.MyBBSActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowSensor

/** The older screens on the /app_owner paths: messages, older orders, forum replies, the shake. */
class LegacyTest : AppTest() {

    /**
     * Path prefix of the older endpoints, joined with the rest of each path passed to call.
     */
    private val owner = "app_owner_1.1.3/"

    @Test
    fun theMessageCentreReadsOpensDeletesAndRefreshesOnANewMessage() {
        val token = logIn("13800000001")
        // Counts read broadcasts; opening the list must send exactly one.
        var reads = 0
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) { reads++ }
        }, IntentFilter("INTENT_ACTION_READ_MESSAGE"))
        val screen = start(MyMessageActivity::class.java)
        val rv = screen.findViewById<RecyclerView>(R.id.rv)
        // The two messages load asynchronously, so rows are polled before anything is read.
        waitFor { rows(rv) == 2 }
        assertEquals(1, reads)
        // Opening the list marks the messages read on the server, so the unread count drops to 0.
        assertEquals(0, call("rennono-life-message/messagePlatform/getUserUnreadCount", token).get("data").asInt)

        // the message cut short opens in full
        val long = row(rv, R.id.titleTV, "您的订单已发货").findViewById<View>(R.id.parentCL)
        // idle() lets the row finish layout before its clickable state is checked; only the
        // cut-short message is expected to open in full.
        idle()
        assertTrue(long.isClickable)
        long.performClick()
        // The started intent builds a real MessageDetailsActivity; checking the last sentence
        // shows the full text arrived.
        val details = start(MessageDetailsActivity::class.java, nextStarted())
        assertTrue(text(details.window.decorView, R.id.contentTV).endsWith("如有疑问请联系客服。"))

        // swipe the other one away
        (row(rv, R.id.titleTV, "欢迎使用").findViewById<ViewGroup>(R.id.swipe_right)).getChildAt(0).performClick()
        // The row leaves the list at once, while the server delete is confirmed separately by
        // polling message/list until one is left.
        assertEquals(1, rows(rv))
        waitFor { call(owner + "message/list", token).getAsJsonArray("data").size() == 1 }

        // The server stores a new message; the broadcast is the only trigger the test gives for
        // the list to reload.
        server.sendMessage("13800000001", "周末洗车八折", "本周末到店洗车享八折优惠。")
        LocalBroadcastManager.getInstance(app).sendBroadcast(Intent("INTENT_ACTION_NEW_MESSAGE"))
        waitFor { hasRow(rv, R.id.titleTV, "周末洗车八折") }
    }

    @Test
    fun anOlderListAnsweringNotLoggedInLogsTheUserOutAndStopsLoading() {
        // The session is created locally with a token the server does not accept, so the first
        // list request answers not logged in.
        UserManager2.getInstance().login("13800000001", null, "token-of-an-ended-session")
        val screen = start(MyMessageActivity::class.java)
        // The screen responds by logging the user out; the list view stays visible afterwards.
        waitFor { !UserManager2.getInstance().isLogin }
        idle()
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.rv).visibility)
    }

    @Test
    fun theOlderOrderListSearchesByCodeCancelsAndDeletes() {
        val token = logIn("13800000001")
        val screen = start(OrderFormActivity::class.java)
        val rv = screen.findViewById<RecyclerView>(R.id.rv)
        // The user starts with three older orders on the server.
        waitFor { rows(rv) == 3 }
        val list = screen.supportFragmentManager.findFragmentById(R.id.srl) as OrderFormFragment
        // The fragment's search callbacks are called directly: submitting a code prefix leaves the
        // one match, and clearing the text brings all three back.
        list.onQueryTextSubmit("G2019")
        waitFor { rows(rv) == 1 && hasRow(rv, R.id.orderIdTV, "G2019042002") }
        list.onQueryTextChange("")
        waitFor { rows(rv) == 3 }

        // Each action is a long press, then the popup's first item, then the alert's positive
        // button; the asserted label shows which action the order's state offers.
        fun longPressAndConfirm(code: String, item: String) {
            row(rv, R.id.orderIdTV, code).performLongClick()
            val menu = shadowOf(app).latestPopupWindow.contentView as ViewGroup
            assertEquals(item, (menu.getChildAt(0) as TextView).text.toString())
            menu.getChildAt(0).performClick()
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        }
        longPressAndConfirm("P2019050101", "取消订单")
        // The cancelled order leaves the list; the deletion below leaves one row on screen and one
        // order on the server.
        waitFor { rows(rv) == 2 && !hasRow(rv, R.id.orderIdTV, "P2019050101") }
        longPressAndConfirm("G2019042002", "删除订单")
        waitFor { rows(rv) == 1 }
        assertEquals(1, call(owner + "user/order/list", token).getAsJsonArray("data").size())
    }

    @Test
    fun aForumReplyIsSentAndAnEmptyOneRefused() {
        val token = logIn("13800000001")
        val bbs = start(MyBBSActivity::class.java)
        val list = bbs.findViewById<ListView>(R.id.lv_wxlist)
        // Both the adapter count and the laid-out children are awaited, since getChildAt reads
        // views.
        waitFor { list.adapter.count == 2 && list.childCount == 2 }
        assertEquals("小区停车位什么时候开放预约？", text(list.getChildAt(0), R.id.titleTV))
        list.getChildAt(0).findViewById<View>(R.id.replyTV).performClick()
        assertEquals(View.VISIBLE, bbs.findViewById<View>(R.id.input_layer).visibility)

        // An empty reply is refused with a toast before anything is sent.
        click(bbs, R.id.sendBn)
        assertEquals(app.getString(R.string.hint_input_not_null), toast())
        type(bbs, R.id.et_comment, "好的，谢谢")
        click(bbs, R.id.sendBn)
        waitFor { bbs.findViewById<View>(R.id.input_layer).visibility == View.GONE }
        // The new reply is appended after the existing two, in order.
        val replies = call(owner + "user/leavewords/list", token).getAsJsonArray("data")[0].asJsonObject.getAsJsonArray("replyList")
        assertEquals(listOf("请问月卡什么时候可以办理？", "您好，下月1日起开放预约。", "好的，谢谢"), replies.map { it.asJsonObject.get("content").asString })
    }

    @Test
    fun aShakePastTheThresholdWinsACoupon() {
        logIn("13800000001")
        val sensors = app.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        // The accelerometer is added before the activity starts, so the screen finds it when it
        // registers its listener.
        val accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)
        shadowOf(sensors).addSensor(accelerometer)
        val shake = start(ShakeActivity::class.java, Intent(app, ShakeActivity::class.java).putExtra("productid", "401"))
        // Each reading sets only the y axis, with gravity on z; the two y values lie on either
        // side of the winning threshold.
        fun move(y: Float) = shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, floatArrayOf(0f, y, 9.8f)).build())
        move(15f)
        // Real time passes before idle runs queued work, so a dialog from the weaker reading would
        // be seen here.
        Thread.sleep(1200)
        idle()
        assertEquals(null, shake.supportFragmentManager.findFragmentByTag("CongratulationsObtainTicketDialogFragment"))
        move(20f)
        // The stronger reading wins a coupon, and the dialog fragment's view shows its amount, 20.
        waitFor { shake.supportFragmentManager.findFragmentByTag("CongratulationsObtainTicketDialogFragment")?.view != null }
        val dialog = shake.supportFragmentManager.findFragmentByTag("CongratulationsObtainTicketDialogFragment")!!.view!!
        assertEquals("20", text(dialog, R.id.moneyTV01))
    }
}

/*
 * Opens the Me tab for a logged-in user through openMe, then checks what the tab shows and where
 * its rows lead. Some tests change data on the server directly with OkHttp, or read it back with
 * feedbackOf, and then check that the screen shows the change or produced it. Rows are found by
 * their label resource through meRow. Each screen a row starts is built from the recorded intent,
 * so its own views can be checked.
 */
package com.rennono.user

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import cn.calnelor.baselibrary.manager.UserManager2
import com.rennono.user.activity.AboutUsActivity
import com.rennono.user.activity.MainActivity
import com.rennono.user.activity.QuestionFeedbackActivity
import com.rennono.user.adapter.SettingAdapter
import com.rennono.user.bean.setting.LeftTV_RightIV_SettingItem
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The Me tab and the screens it opens. */
class MeTest : AppTest() {

    @Test
    fun theMePageShowsTheUserWithCountsAndPullingRefreshesIt() {
        // openMe gives the main activity and the Me fragment's view. The name, address and four
        // counts come from the server's data for this user.
        val (_, me) = openMe("13800000001")
        assertEquals("张三", text(me, R.id.nameTV))
        assertEquals("天河花园", text(me, R.id.addressTV))
        assertEquals(listOf("2", "1", "3", "1"), listOf(R.id.meCollectionCountTV, R.id.meCommentCountTV,
            R.id.combinationSetMealCountTV, R.id.goodsOrderTV).map { text(me, it) })

        // the name changes elsewhere; a pull on the page shows it
        OkHttpClient().newCall(Request.Builder().url(server.baseUrl() + "rennono-life-user/app/user/update")
            .header("token", server.tokenOf("13800000001")).post(FormBody.Builder().add("userName", "张三丰").build()).build()).execute().close()
        // The name was changed with the user's token outside the app, so only the pull can bring
        // the new name in.
        val srl = me.findViewById<SmartRefreshLayout>(R.id.srl)
        pull(srl)
        waitFor { text(me, R.id.nameTV) == "张三丰" }
    }

    @Test
    fun aboutUsShowsTheVersion() {
        val (main, me) = openMe("13800000001")
        meRow(me, R.string.about_us).performClick()
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(AboutUsActivity::class.java.name, intent.component!!.className)
        // The about screen is built from the started intent and formats the installed versionName
        // into app_version_description.
        val about = Robolectric.buildActivity(AboutUsActivity::class.java, intent).setup().get()
        val version = app.packageManager.getPackageInfo(app.packageName, 0).versionName
        assertEquals(String.format(app.getString(R.string.app_version_description), version), text(about.window.decorView, R.id.versionTV))
    }

    @Test
    fun feedbackIsSentAndEmptyFeedbackIsRefused() {
        val (main, me) = openMe("13800000001")
        meRow(me, R.string.question_feedback).performClick()
        val intent = shadowOf(main).nextStartedActivity
        val feedback = Robolectric.buildActivity(QuestionFeedbackActivity::class.java, intent).setup().get()
        // With the field empty, the b button only shows a toast and the screen stays open.
        feedback.findViewById<View>(R.id.b).performClick()
        idle()
        assertEquals(app.getString(R.string.hint_input_not_null), ShadowToast.getTextOfLatestToast())
        assertFalse(feedback.isFinishing)

        feedback.findViewById<EditText>(R.id.et).setText("希望增加夜间洗车")
        feedback.findViewById<View>(R.id.b).performClick()
        // A filled field is sent and the screen finishes; the server then holds exactly that one
        // text for the user.
        waitFor { feedback.isFinishing }
        assertEquals(listOf("希望增加夜间洗车"), server.feedbackOf("13800000001"))
    }

    @Test
    fun myMessagesShowTheUnreadBadgeAndOpenTheMessagePage() {
        val (main, me) = openMe("13800000001")
        val adapter = me.findViewById<RecyclerView>(R.id.rv).adapter as SettingAdapter
        // The second setting item's icon becomes the unread picture once the unread count arrives.
        waitFor { (adapter.data[1] as LeftTV_RightIV_SettingItem).icon == R.mipmap.xiaoxiweidu }
        meRow(me, R.string.me_my_message).performClick()
        val web = shadowOf(main).nextStartedActivity
        assertEquals(AppBaseWebViewActivity::class.java.name, web.component!!.className)
        // My messages opens the web page at NOTICEURL, not a native screen.
        assertEquals(AppConst.NOTICEURL, web.getStringExtra("url"))
    }

    @Test
    fun loggingOutGoesBackHomeAndAsksToLogIn() {
        val (main, me) = openMe("13800000001")
        meRow(me, R.string.logoff).performClick()
        idle()
        // Logging out asks in a dialog fragment tagged exit. Confirming logs the user out, shows
        // the home tab and starts the login screen.
        val dialog = main.supportFragmentManager.findFragmentByTag("exit")!!
        click(dialog.view!!, app.getString(R.string.ok))
        idle()
        assertFalse(UserManager2.getInstance().isLogin)
        assertTrue(main.supportFragmentManager.findFragmentByTag("HomeFragmentV2")!!.isVisible)
        assertEquals("com.rennono.user.activity.LoginActivity", shadowOf(main).nextStartedActivity.component!!.className)
    }
}

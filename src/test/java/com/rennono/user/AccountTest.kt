/*
 * Drives each account job through its own screen against the in-process server: SMS-code log in,
 * registration, password reset and change, WeChat log in with phone binding, profile edits,
 * bound-phone change, delivery addresses, communities and the city picker. Results are checked
 * twice: on the views, and by calling the server's endpoints directly with the user's token. When
 * one screen starts another, the test takes the started Intent with nextStarted, starts that
 * activity itself and hands its result back with receiveResult, since nothing chains the
 * activities here. SMS codes are read from the server's record of the last code sent to a number.
 */
package com.rennono.user

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.support.v4.content.LocalBroadcastManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Switch
import android.widget.TextView
import cn.calnelor.baselibrary.manager.UserManager2
import com.rennono.user.activity.ChangePhoneActivity
import com.rennono.user.activity.EditAddressActivity
import com.rennono.user.activity.EidtActivity
import com.rennono.user.activity.ForgetPassActivity
import com.rennono.user.activity.LoginActivity
import com.rennono.user.activity.PhoneAuthActivity
import com.rennono.user.activity.RegisterActivity
import com.rennono.user.activity.UpdatePassActivity
import com.rennono.user.activity.UserInfoActivity
import com.rennono.user.activity.AddressManagerActivity
import com.rennono.user.activity.CityPikerActivity
import com.rennono.user.activity.CommunityActivity
import com.rennono.user.activity.CommunityAddressManagerActivity
import com.rennono.user.beanV2.login_wxlogin
import com.rennono.user.beanV2.sysRegion_listByType
import com.rennono.user.wxapi.WXEntryActivity
import com.tencent.mm.opensdk.modelmsg.SendAuth
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.io.FileOutputStream

/** The account jobs, each run from its screen. */
class AccountTest : AppTest() {

    /** Asks for an SMS code with the screen's button and gives the code the server "sent". */
    private fun smsCode(a: Activity, buttonId: Int, mobile: String): String {
        // Keeping the earlier code makes the wait end only on a newly sent one, not on a code left
        // by an earlier request to the same number.
        val before = server.lastSmsCode(mobile)
        click(a, buttonId)
        waitFor { server.lastSmsCode(mobile) != null && server.lastSmsCode(mobile) != before }
        return server.lastSmsCode(mobile)
    }

    // ---- A4 log in with phone and SMS code ----

    @Test
    fun logInWithSmsCodeRefusesAWrongCode() {
        val login = start(LoginActivity::class.java)
        type(login, R.id.phoneACTV, "13900000009")
        val code = smsCode(login, R.id.getAuthCodeTVv, "13900000009")
        // Chooses a code sure to differ from the real one: if the real code is 000000, 111111 is
        // typed instead.
        type(login, R.id.passwordET, if (code == "000000") "111111" else "000000")
        click(login, R.id.loginBn)
        // After the refusal the screen must stay open and no session may exist.
        waitFor { toast() == "验证码错误" }
        assertFalse(UserManager2.getInstance().isLogin)
        assertFalse(login.isFinishing)

        type(login, R.id.passwordET, code)
        click(login, R.id.loginBn)
        // The screen finishing is the sign the log in went through.
        waitFor { login.isFinishing }
        assertTrue(UserManager2.getInstance().isLogin)
        assertEquals(server.tokenOf("13900000009"), UserManager2.getInstance().currentUserToken)
    }

    // ---- A7 register ----

    @Test
    fun registerNeedsTheAgreementAndGivesTheNumberBackToLogin() {
        val login = start(LoginActivity::class.java)
        click(login, R.id.iWantRegistTV)
        // The same Intent is later given to receiveResult, so Robolectric can match the result to
        // the request.
        val asked = nextStarted(login)
        val register = start(RegisterActivity::class.java, asked)
        type(register, R.id.phoneET, "13900000010")
        val code = smsCode(register, R.id.getAuthCodeTV, "13900000010")
        type(register, R.id.authCodeET, code)
        type(register, R.id.passwordET, "abc123")
        click(register, R.id.registerBn)
        // No waitFor is needed: the agreement check raises its toast right in the click handler.
        assertEquals(register.getString(R.string.hint_please_agree_protocol), toast())
        assertFalse(register.isFinishing)

        register.findViewById<CheckBox>(R.id.protocolCb).isChecked = true
        click(register, R.id.registerBn)
        waitFor { register.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(register).resultCode)
        // The log-in screen fills its phone field from the register screen's result.
        shadowOf(login).receiveResult(asked, shadowOf(register).resultCode, shadowOf(register).resultIntent)
        assertEquals("13900000010", login.findViewById<TextView>(R.id.phoneACTV).text.toString())
        // the new account takes its password
        assertEquals(0, call("rennono-life-user/login/loginSend", null, "mobile" to "13900000010", "code" to "abc123")["code"].asInt)
    }

    // ---- A8 reset a forgotten password; A9 change the password ----

    @Test
    fun resetAForgottenPassword() {
        val screen = start(ForgetPassActivity::class.java)
        type(screen, R.id.phoneET, "13800000001")
        val code = smsCode(screen, R.id.getAuthCodeTV, "13800000001")
        type(screen, R.id.authCodeET, code)
        type(screen, R.id.newPasswordET, "newpass1")
        click(screen, R.id.okBn)
        waitFor { screen.isFinishing }
        // The log-in endpoint takes the new password as its "code"; answer code 0 means it was
        // accepted.
        assertEquals(0, call("rennono-life-user/login/loginSend", null, "mobile" to "13800000001", "code" to "newpass1")["code"].asInt)
    }

    @Test
    fun changeThePassword() {
        logIn("13800000001")
        // The number is passed in as an extra, and the phone field is expected to be locked.
        val screen = start(UpdatePassActivity::class.java, Intent(RuntimeEnvironment.getApplication(), UpdatePassActivity::class.java).putExtra("phone", "13800000001"))
        assertFalse(screen.findViewById<EditText>(R.id.phoneET).isEnabled)
        val code = smsCode(screen, R.id.getAuthCodeTV, "13800000001")
        type(screen, R.id.authCodeET, code)
        type(screen, R.id.newPasswordET, "x")
        click(screen, R.id.okBn)
        // The one-character password is refused on the spot with a toast, before any request.
        assertEquals(screen.getString(R.string.hint_password_error), toast())
        type(screen, R.id.newPasswordET, "changed9")
        click(screen, R.id.okBn)
        waitFor { screen.isFinishing }
        assertEquals(0, call("rennono-life-user/login/loginSend", null, "mobile" to "13800000001", "code" to "changed9")["code"].asInt)
        // The seeded password 123456 now gets code 1, so the change replaced it.
        assertEquals(1, call("rennono-life-user/login/loginSend", null, "mobile" to "13800000001", "code" to "123456")["code"].asInt)
    }

    // ---- A5 log in with WeChat; A6 bind a phone ----

    /** What WeChat hands back to WXEntryActivity after the user allowed the sign-in. */
    private fun weChatAnswer(code: String) =
        weChatAnswer(WXEntryActivity::class.java, SendAuth.Resp().apply { this.code = code; errCode = 0; state = "none" })

    @Test
    fun logInWithABoundWeChatAccount() {
        installWeChat()
        val login = start(LoginActivity::class.java)
        click(login, R.id.wxTV)
        // the seeded 13800000002 is bound to the WeChat account of this code
        start(WXEntryActivity::class.java, weChatAnswer("seed-wx"))
        // LoginActivity finishes once WXEntryActivity's answer has logged the user in.
        waitFor { login.isFinishing }
        assertTrue(UserManager2.getInstance().isLogin)
        assertEquals(server.tokenOf("13800000002"), UserManager2.getInstance().currentUserToken)
    }

    @Test
    fun bindAPhoneToANewWeChatAccount() {
        // Catches the local broadcast WXEntryActivity sends with the WeChat log-in data, since no
        // log-in screen is open to receive it here.
        var answer: login_wxlogin? = null
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent) {
                answer = intent.getSerializableExtra("Wxlogin.DataBean") as login_wxlogin
            }
        }, IntentFilter(WXEntryActivity.ACTION_LOGIN))
        start(WXEntryActivity::class.java, weChatAnswer("fresh-wx"))
        waitFor { answer != null }
        // hasBind 0 marks a WeChat account with no phone yet, which is why binding follows.
        assertEquals(0, answer!!.hasBind)

        // The bean goes to PhoneAuthActivity under the same key it arrived with in the broadcast.
        val bind = start(PhoneAuthActivity::class.java, Intent(RuntimeEnvironment.getApplication(), PhoneAuthActivity::class.java)
            .putExtra("Wxlogin.DataBean", answer))
        type(bind, R.id.phoneET, "13900000011")
        val code = smsCode(bind, R.id.getAuthCodeTV, "13900000011")
        type(bind, R.id.authCodeET, code)
        click(bind, R.id.b)
        waitFor { bind.isFinishing }
        // Binding ends with the session of the newly bound number.
        assertEquals(server.tokenOf("13900000011"), UserManager2.getInstance().currentUserToken)
        // the WeChat account now signs in by itself
        val again = call("rennono-life-user/login/wxlogin", null, "code" to "fresh-wx")["data"].asJsonObject
        // The same WeChat code now reports hasBind 1, so a later WeChat log in needs no binding.
        assertEquals(1, again["hasBind"].asInt)
    }

    // ---- A10/A11 profile: gender, avatar, nickname ----

    private fun detail(mobile: String) =
        call("rennono-life-user/app/user/userDetailApp", server.tokenOf(mobile))["data"].asJsonObject

    @Test
    fun editTheProfileNicknameGenderAndAvatar() {
        logIn("13800000001")
        val info = start(UserInfoActivity::class.java)
        val rv = info.findViewById<RecyclerView>(R.id.rv)
        waitFor { rows(rv) > 0 }
        // 张三 is the seeded name for 13800000001.
        assertEquals("张三", row(rv, R.id.titleTV, info.getString(R.string.name)).findViewById<TextView>(R.id.valueTV).text.toString())

        // nickname
        row(rv, R.id.titleTV, info.getString(R.string.name)).findViewById<View>(R.id.parentCL).performClick()
        val asked = nextStarted(info)
        val edit = start(EidtActivity::class.java, asked)
        assertEquals("张三", edit.findViewById<EditText>(R.id.et).text.toString())
        type(edit, R.id.et, "张小三")
        click(edit, R.id.saveBn)
        waitFor { edit.isFinishing }
        assertEquals("张小三", detail("13800000001")["userName"].asString)
        // An empty Intent is enough as the result; the profile list then reloads and shows the new
        // name.
        shadowOf(info).receiveResult(asked, shadowOf(edit).resultCode, Intent())
        waitFor { hasRow(rv, R.id.valueTV, "张小三") }

        // gender: the popup offers the current one and the other
        row(rv, R.id.titleTV, info.getString(R.string.gender)).findViewById<View>(R.id.parentCL).performClick()
        // The popup is found through the application shadow; its list also uses the id rv.
        val popupList = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<RecyclerView>(R.id.rv)
        row(popupList, R.id.tv, "女").findViewById<View>(R.id.parentCL).performClick()
        // The server is polled, since the popup's choice reaches it without finishing any screen.
        waitFor { detail("13800000001")["sex"].asInt == 2 }

        // avatar: picked from the gallery through TakePhoto, uploaded, stored
        row(rv, R.id.titleTV, info.getString(R.string.header_portrait)).findViewById<View>(R.id.parentCL).performClick()
        val photoList = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<RecyclerView>(R.id.rv)
        row(photoList, R.id.tv, "相册选择").findViewById<View>(R.id.parentCL).performClick()
        val pick = nextStarted(info)
        // The gallery choice must start an ACTION_GET_CONTENT picker.
        assertEquals(Intent.ACTION_GET_CONTENT, pick.action)
        // A real 20×20 JPEG is written to the cache folder so the result Uri points at a file that
        // can be decoded and uploaded.
        val picture = File(RuntimeEnvironment.getApplication().cacheDir, "head.jpg")
        FileOutputStream(picture).use {
            android.graphics.Bitmap.createBitmap(20, 20, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, it)
        }
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, Intent().setData(android.net.Uri.fromFile(picture)))
        // Polls until the upload is stored, then checks that the stored avatar path holds
        // "files/".
        waitFor { !detail("13800000001")["headImg"].isJsonNull }
        assertTrue(detail("13800000001")["headImg"].asString.contains("files/"))
    }

    // ---- A12 change the bound phone ----

    @Test
    fun changeTheBoundPhone() {
        logIn("13800000001")
        val screen = start(ChangePhoneActivity::class.java, Intent(RuntimeEnvironment.getApplication(), ChangePhoneActivity::class.java).putExtra("phone", "13800000001"))
        // The current number is shown from the "phone" extra.
        assertEquals("13800000001", screen.findViewById<EditText>(R.id.phoneET).text.toString())
        type(screen, R.id.newPhoneET, "13900000012")
        val code = smsCode(screen, R.id.getAuthCodeTV, "13900000012")
        type(screen, R.id.authCodeET, code)
        click(screen, R.id.okBn)
        waitFor { screen.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        // The profile is read with the new number's token, which shows the account now answers to
        // that number.
        assertEquals("13900000012", detail("13900000012")["mobile"].asString)
    }

    // ---- L1/L2 addresses ----

    private fun addresses() = call("rennono-life-user/app/user/listUserReceiveAddr", server.tokenOf("13800000001"))["data"].asJsonArray

    @Test
    fun listAddEditAndDeleteAddresses() {
        logIn("13800000001")
        val list = start(AddressManagerActivity::class.java)
        val rv = list.findViewById<RecyclerView>(R.id.rv)
        // The seeded user has two addresses.
        waitFor { rows(rv) == 2 }

        // the default address (badge before its text) can't be deleted
        row(rv, R.id.receivingAddressTV, "    广州市天河区天河北路100号3栋501").findViewById<View>(R.id.editIV).performClick()
        val default = start(EditAddressActivity::class.java, nextStarted(list))
        // The default address's editor has no delete button, and its default switch is locked so
        // the default can't be unset.
        assertNull(default.findViewById<Button>(R.id.deleteBn))
        assertFalse(default.findViewById<Switch>(R.id.S).isEnabled)

        // edit the other one
        row(rv, R.id.receivingAddressTV, "广州市越秀区东风中路8号").findViewById<View>(R.id.editIV).performClick()
        val edit = start(EditAddressActivity::class.java, nextStarted(list))
        type(edit, R.id.addressET, "广州市越秀区东风中路9号")
        // Saving goes through the options menu, not a button.
        menu(edit)
        waitFor { edit.isFinishing }
        // The edited address keeps its place in the server's order.
        assertEquals(listOf("广州市天河区天河北路100号3栋501", "广州市越秀区东风中路9号"), addresses().map { it.asJsonObject["receiverAddress"].asString })

        // delete it, after the confirm
        row(rv, R.id.receivingAddressTV, "广州市越秀区东风中路8号").findViewById<View>(R.id.editIV).performClick()
        // The list still shows the old text, as no result was handed back, so the row is found by
        // the address from before the edit.
        val delete = start(EditAddressActivity::class.java, nextStarted(list))
        click(delete, R.id.deleteBn)
        // The delete request is sent only after the dialog is confirmed.
        confirm(delete, "exit")
        waitFor { delete.isFinishing }
        assertEquals(1, addresses().size())

        // add one
        click(list, R.id.addAddressB)
        val add = start(EditAddressActivity::class.java, nextStarted(list))
        type(add, R.id.nameET, "王五")
        type(add, R.id.phoneET, "13900000013")
        type(add, R.id.addressET, "广州市海珠区新港中路1号")
        menu(add)
        waitFor { add.isFinishing }
        // The new address is added after the remaining one.
        assertEquals(listOf("张三", "王五"), addresses().map { it.asJsonObject["receiverName"].asString })

        // back on the list, it shows the server's list
        Robolectric.buildActivity(AddressManagerActivity::class.java).setup().get().let { again ->
            val rv2 = again.findViewById<RecyclerView>(R.id.rv)
            // A freshly built list screen loads from the server, so it shows the adds and deletes
            // made above.
            waitFor { rows(rv2) == 2 }
            assertTrue(hasRow(rv2, R.id.consigneeTV, "王五"))
        }
    }

    @Test
    fun pickAnAddressForACaller() {
        logIn("13800000001")
        // With type "select" a row click returns that address to the caller instead of opening the
        // editor.
        val list = start(AddressManagerActivity::class.java, Intent(RuntimeEnvironment.getApplication(), AddressManagerActivity::class.java).putExtra("type", "select"))
        val rv = list.findViewById<RecyclerView>(R.id.rv)
        waitFor { rows(rv) == 2 }
        row(rv, R.id.receivingAddressTV, "广州市越秀区东风中路8号").performClick()
        // The screen finishes straight from the click, with no request to wait for.
        assertTrue(list.isFinishing)
        val picked = shadowOf(list).resultIntent.getSerializableExtra("data") as com.rennono.user.beanV2.app_user_listUserReceiveAddr
        // 12 is the seeded id of that second address.
        assertEquals("12", picked.id)
    }

    // ---- L3/L4 communities ----

    private fun communities() = call("rennono-life-user/app/user/userCommunity", server.tokenOf("13800000001"))["data"].asJsonArray.map { it.asJsonObject }

    @Test
    fun manageMyCommunitiesAndPickOneByCity() {
        logIn("13800000001")
        val manager = start(CommunityAddressManagerActivity::class.java)
        val rv = manager.findViewById<RecyclerView>(R.id.rv)
        // The seeded user belongs to two communities.
        waitFor { rows(rv) == 2 }

        // add one: pick the city Shenzhen, then a community there
        click(manager, R.id.addCommunityB)
        val askedCommunity = nextStarted(manager)
        val picker = start(CommunityActivity::class.java, askedCommunity)
        picker.findViewById<View>(R.id.cityTV).performClick()
        // Three screens deep: manager, community picker, city picker; each result is handed back
        // in the reverse order.
        val askedCity = nextStarted(picker)
        val city = start(CityPikerActivity::class.java, askedCity)
        val cities = city.findViewById<RecyclerView>(R.id.rv)
        waitFor { rows(cities) > 0 }
        row(cities, R.id.tv, "深圳").performClick()
        assertTrue(city.isFinishing)
        shadowOf(picker).receiveResult(askedCity, shadowOf(city).resultCode, shadowOf(city).resultIntent)
        val list = picker.findViewById<RecyclerView>(R.id.rv)
        // After the city result, the picker reloads the communities of that city, two of them.
        waitFor { rows(list) == 2 }
        row(list, R.id.communityTV, "福田花园").performClick()
        assertTrue(picker.isFinishing)
        shadowOf(manager).receiveResult(askedCommunity, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        // The manager adds the picked community to the server and to its list, making three rows.
        waitFor { rows(rv) == 3 }
        // 2004 is the id of the community just picked.
        assertTrue(communities().any { it["communityId"].asString == "2004" })

        // make it the default
        row(rv, R.id.addressTV, "福田花园").findViewById<CheckBox>(R.id.cb).performClick()
        // isDefault is stored as the string "1", and the change is polled on the server.
        waitFor { communities().first { it["communityId"].asString == "2004" }["isDefault"].asString == "1" }

        // delete another one
        row(rv, R.id.addressTV, "越秀公寓").findViewById<View>(R.id.deleteTV).performClick()
        confirm(manager, "exit")
        waitFor { rows(rv) == 2 }
        // 2003 is the id of the deleted community.
        assertFalse(communities().any { it["communityId"].asString == "2003" })
    }

    @Test
    fun pickANearbyCommunityBySearch() {
        // The permission, an enabled GPS provider and a last known fix are all set before the
        // picker starts, so it can order communities by distance from that point.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION)
        val lm = RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE) as android.location.LocationManager
        shadowOf(lm).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true)
        shadowOf(lm).setLastKnownLocation(android.location.LocationManager.GPS_PROVIDER, android.location.Location(android.location.LocationManager.GPS_PROVIDER).apply {
            longitude = 113.93; latitude = 22.53; time = System.currentTimeMillis()
        })
        val picker = start(CommunityActivity::class.java)
        val list = picker.findViewById<RecyclerView>(R.id.rv)
        waitFor { rows(list) > 0 }
        // nearest first
        assertEquals("南山阳光里", (list.adapter as com.rennono.user.adapter.CommmunityAdapter).data[0].name)
        val search = picker.findViewById<android.widget.AutoCompleteTextView>(R.id.searchACTV)
        // Filtering runs off the main thread, so the count is awaited rather than read at once.
        search.adapter.let { it as android.widget.Filterable }.filter.filter("越秀")
        waitFor { search.adapter.count == 1 }
        // getView builds the dropdown's first row with the list as parent, and clicking it picks
        // that community.
        search.adapter.getView(0, null, list).performClick()
        assertTrue(picker.isFinishing)
        // The picked community comes back as its id, a string extra.
        assertEquals("2003", shadowOf(picker).resultIntent.getStringExtra("id"))
    }

    // ---- L5 city picker ----

    @Test
    fun pickACityFromTheIndexedListWithSearch() {
        val city = start(CityPikerActivity::class.java)
        val rv = city.findViewById<RecyclerView>(R.id.rv)
        // Ten cities are seeded.
        waitFor { rows(rv) == 10 }
        val adapter = rv.adapter as com.rennono.user.adapter.CityPikerAdapter
        // sorted by pinyin
        assertEquals("北京", adapter.data[0].name)
        assertEquals("成都", adapter.data[2].name)
        val search = city.findViewById<android.widget.AutoCompleteTextView>(R.id.searchACTV)
        (search.adapter as android.widget.Filterable).filter.filter("州")
        // Two cities match the character; the second match, at index 1, is the one picked.
        waitFor { search.adapter.count == 2 }
        search.adapter.getView(1, null, rv).performClick()
        assertTrue(city.isFinishing)
        // The result carries the whole region bean under "bean", with its name and id.
        val picked = shadowOf(city).resultIntent.getSerializableExtra("bean") as sysRegion_listByType
        assertEquals("杭州", picked.name)
        assertEquals("330100", picked.id)
    }
}

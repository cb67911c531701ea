/*
 * Checks two core behaviours against the in-process server: the session kept by UserManager2
 * outlives a simulated restart, and a refused token ends it. newProcess clears the singleton, so
 * the next getInstance call builds a fresh instance and the assertions show what it restored from
 * storage. detail() sends one Retrofit request through the app's own service plumbing and runs the
 * main looper until the answer or the error arrives. The second test drains already-started
 * activities before the refused calls, so it counts only the log-in screens that those calls open.
 */
package cn.calnelor.baselibrary

import android.os.Looper
import android.view.View
import cn.calnelor.baselibrary.beanV2.BaseV4
import cn.calnelor.baselibrary.manager.UserManager2
import cn.calnelor.basemodule.CustomDisposableObserver
import com.rennono.user.R
import com.rennono.user.activity.MainActivity
import com.squareup.picasso.PicassoProvider
import io.reactivex.Observable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import retrofit2.http.POST

class CoreTest : ServerTest() {

    /** One of the server's paths, called the way the app's services are. */
    interface DetailService {
        /**
         * With no leading slash, Retrofit joins this path to the path of its base URL rather than
         * replacing it.
         */
        @POST("rennono-life-user/app/user/detail")
        fun detail(): Observable<BaseV4<Map<String, Any>>>
    }

    /**
     * Nulls the private static `instance` field by reflection; passing null as the target works
     * only because the field is static.
     */
    private fun newProcess() =
        UserManager2::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)

    @Test
    fun userStaysLoggedInAcrossStartsAndLogoutKeepsTwoSettings() {
        UserManager2.getInstance().login("7", token = "t7")
        newProcess()
        assertTrue(UserManager2.getInstance().isLogin)
        assertEquals("t7", UserManager2.getInstance().getCurrentUser()!!.token)

        // commit() writes synchronously, so the flag is stored before logout runs and the check
        // after it is meaningful.
        BaseApplication.getPreferences().edit().putBoolean("is_show_network_data_suspension_window", true).commit()
        UserManager2.getInstance().logout()
        assertFalse(UserManager2.getInstance().isLogin)
        val preferences = BaseApplication.getPreferences()
        assertTrue(preferences.getBoolean("is_show_network_data_suspension_window", false))
        // The base_url written in set-up must survive logout, or later requests would leave the
        // test server.
        assertEquals(server.baseUrl(), preferences.getString("base_url", null))
        // A second reset shows the logged-out state was stored, not just held in memory.
        newProcess()
        assertFalse(UserManager2.getInstance().isLogin)
    }

    private fun detail(): Pair<BaseV4<Map<String, Any>>?, Throwable?> {
        var answer: BaseV4<Map<String, Any>>? = null
        var error: Throwable? = null
        val observer = object : CustomDisposableObserver<BaseV4<Map<String, Any>>>() {
            override fun onNext(t: BaseV4<Map<String, Any>>) {
                super.onNext(t)
                answer = t
            }

            // super is not called here, so the base observer's own error handling is skipped and
            // the error is only recorded.
            override fun onError(e: Throwable) {
                error = e
            }
        }
        // The anonymous object exists only to reach create() and init() from BaseUserInterface;
        // its other members are no-ops.
        object : BaseUserInterface {
            override var compositeDisposable = io.reactivex.disposables.CompositeDisposable()
            override fun toast(text: CharSequence?) {}
            override fun login() {}
            override fun refresh() {}
            fun run() = create(DetailService::class.java).detail().init().subscribe(observer)
        }.run()
        // Either field turning non-null ends the wait; waitFor throws after 10 s if neither does.
        waitFor { answer != null || error != null }
        return answer to error
    }

    @Test
    fun retrofitCallReachesServerWithTokenAndRefusedTokenLogsOut() {
        UserManager2.getInstance().login("1", token = server.login("13800000001"))
        val (answer, error) = detail()
        assertNull(error)
        assertEquals(0, answer!!.code)
        assertEquals("13800000001", answer.data["mobile"])

        // with the Me page shown, which asks for a log in itself when it sees a log-out
        val app = org.robolectric.RuntimeEnvironment.getApplication()
        // Robolectric does not start content providers by itself, so this one is registered with
        // its authority before MainActivity is built.
        Robolectric.setupContentProvider(PicassoProvider::class.java, app.packageName + ".com.squareup.picasso")
        Robolectric.buildActivity(MainActivity::class.java).setup().get().findViewById<View>(R.id.meTV).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        UserManager2.getInstance().login("1", token = "refused")
        // a burst of refused answers (a page refreshing several things) asks for one log in
        while (shadowOf(app).nextStartedActivity != null) Unit
        // Code 2 is the server's answer to the refused token; three calls in a row still yield
        // exactly one LoginActivity below.
        repeat(3) { assertEquals(2, detail().first!!.code) }
        assertFalse(UserManager2.getInstance().isLogin)
        assertNull(BaseApplication.getPreferences().getString("current_user_id", null))
        val started = generateSequence { shadowOf(app).nextStartedActivity }.map { it.component!!.className }.toList()
        assertEquals(listOf("com.rennono.user.activity.LoginActivity"), started)
    }
}

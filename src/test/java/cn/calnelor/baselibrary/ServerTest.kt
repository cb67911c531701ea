package cn.calnelor.baselibrary

import android.os.Looper
import cn.calnelor.baselibrary.manager.UserManager2
import cn.calnelor.baselibrary.okhttp.OkHttpUtil
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/**
 * Base of the app's tests: the stand-in server runs in-process on a free port, the app's server
 * address ("base_url") points at it, and [waitFor] runs the main looper until the answers are in.
 */
@RunWith(RobolectricTestRunner::class)
abstract class ServerTest {

    /**
     * Replaced before every test; each test gets its own server.
     */
    lateinit var server: StubServer

    @Before
    fun startServer() {
        // Port 0 lets the system pick a free port.
        server = StubServer.start(0)
        // commit() stores the address before any client is built or reads it.
        BaseApplication.getPreferences().edit().putString("base_url", server.baseUrl()).commit()
        // the app keeps one UserManager2 per process: a test starts like a new process
        UserManager2::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    @After
    fun stopServer() {
        // answers still under way land in this test, not in the next one's set-up
        val clients = listOf(BaseConst.RETROFIT.callFactory() as OkHttpClient, OkHttpUtil.okHttpClient)
        // Waits up to 5 s for calls running on either client. It idles the main looper meanwhile
        // so their callbacks can be delivered.
        val end = System.currentTimeMillis() + 5_000
        while (clients.any { it.dispatcher().runningCallsCount() > 0 } && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        // Catches callbacks posted just after the dispatcher stopped counting the call.
        Thread.sleep(50)
        shadowOf(Looper.getMainLooper()).idle()
        // The server stops last, so calls still running get answers rather than connection errors.
        server.stop()
    }

    /** Runs the main looper until [done] holds (at most 10 s). */
    fun waitFor(done: () -> Boolean) {
        // After 10 s check() throws IllegalStateException("timed out waiting").
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            // Idles before each test of done, so answers already posted land before the check.
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            check(System.currentTimeMillis() < end) { "timed out waiting" }
            // Gives OkHttp's threads time to work between idles.
            Thread.sleep(10)
        }
    }
}

/*
 * Checks the launcher's start-up page and the first-use guide under Robolectric against the test
 * server. Before each test Picasso's provider is set up and the guide is marked as seen, so
 * LauncherActivity goes to the main screen unless a test clears that preference. The countdown is
 * driven by advancing the main looper's clock. Started activities are read back from the
 * application's shadow in the order they were started.
 */
package com.rennono.user

import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.TextView
import cn.calnelor.baselibrary.ServerTest
import com.rennono.user.activity.GuideActivity
import com.rennono.user.activity.LauncherActivity
import com.rennono.user.activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import com.squareup.picasso.PicassoProvider
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The start: the start-up page and the first-use guide. */
class StartTest : ServerTest() {

    /** As Android does when the process starts: the manifest's Picasso provider (merged from its AAR) gives Picasso its context. */
    @Before
    fun startProviders() {
        Robolectric.setupContentProvider(PicassoProvider::class.java, RuntimeEnvironment.getApplication().packageName + ".com.squareup.picasso")
    }

    /**
     * A getter, so every use reads the application Robolectric set up for the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /** Later starts: the guide was seen. */
    @Before
    fun guideSeen() {
        // commit() writes synchronously, so the flag is stored before any launcher in the test
        // reads it.
        app.getSharedPreferences("main_pref_key", Context.MODE_PRIVATE).edit().putBoolean("IS_FIRST_USE", false).commit()
    }

    @Test
    fun startupPageCountsDownThenOpensTheMainScreen() {
        // setup() takes the activity through create, start and resume before the test looks at its
        // views.
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        val skip = launcher.findViewById<TextView>(R.id.textView3)
        // The skip text shows only once the server's start-up page has loaded.
        waitFor { skip.visibility == View.VISIBLE }
        // the page stays 3 s (the server's time), the skip text counting the seconds down
        val left = skip.text.toString().removeSuffix("s跳过").toInt()
        assertTrue(left in 2..3)
        // Advancing the main looper's clock by one second moves the countdown one step, for
        // example "3s跳过" to "2s跳过".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals("${left - 1}s跳过", skip.text.toString())
        assertFalse(launcher.isFinishing)

        // Two more seconds bring the total to the page's 3 s, and the main screen is started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertTrue(launcher.isFinishing)
    }

    @Test
    fun tappingTheStartupPictureOpensItsLinkOverTheMainScreen() {
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        val picture = launcher.findViewById<View>(R.id.iv_image_gd)
        waitFor { picture.visibility == View.VISIBLE }
        picture.performClick()

        // The two starts are read as a set because their order is not asserted.
        val started = listOf(shadowOf(app).nextStartedActivity, shadowOf(app).nextStartedActivity)
        assertEquals(setOf(MainActivity::class.java.name, AppBaseWebViewActivity::class.java.name),
            started.map { it.component!!.className }.toSet())
        val web = started.first { it.component!!.className == AppBaseWebViewActivity::class.java.name }
        assertEquals("https://h5.example/startup/promotion.html", web.getStringExtra("url"))
        assertTrue(launcher.isFinishing)
        // the countdown was stopped: no second main screen later
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertEquals(null, shadowOf(app).nextStartedActivity)
    }

    @Test
    fun withoutAStartupPageTheMainScreenOpensAtOnce() {
        // Without a start-up page from the server, the launcher does not wait.
        server.removeStartupPage()
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        waitFor { launcher.isFinishing }
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        // The skip text stays invisible because no countdown ran.
        assertEquals(View.INVISIBLE, launcher.findViewById<View>(R.id.textView3).visibility)
    }

    @Test
    fun theFirstStartShowsTheGuideWhichIsLeftForTheMainScreenAndNotShownAgain() {
        // Clearing the preferences removes IS_FIRST_USE, so this start counts as the first use.
        app.getSharedPreferences("main_pref_key", Context.MODE_PRIVATE).edit().clear().commit()
        server.removeStartupPage()
        // Each start builds a new LauncherActivity; with no start-up page it finishes at once, and
        // this first time it opens the guide.
        waitFor { Robolectric.buildActivity(LauncherActivity::class.java).setup().get().isFinishing }
        assertEquals(GuideActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)

        val guide = Robolectric.buildActivity(GuideActivity::class.java).setup().get()
        guide.findViewById<View>(R.id.jumpTV).performClick()
        // The default of true passed here means the assert fails unless the guide really stored
        // false.
        assertFalse(app.getSharedPreferences("main_pref_key", Context.MODE_PRIVATE).getBoolean("IS_FIRST_USE", true))
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertTrue(guide.isFinishing)

        // A second start now skips the guide and opens the main screen.
        waitFor { Robolectric.buildActivity(LauncherActivity::class.java).setup().get().isFinishing }
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }
}

package com.rennono.user

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import cn.calnelor.baselibrary.BaseApplication
import com.rennono.user.activity.GuideActivity
import org.junit.Test
import org.junit.runner.RunWith
import com.squareup.picasso.PicassoProvider
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubserver.StubServer
import java.io.IOException
import java.net.Socket
import java.time.Duration

/**
 * Not a unit test (the name keeps it out of Surefire's default includes): starts the app as its
 * users do. The stand-in server runs on this machine (port 8080, unless one already answers there),
 * then the app starts under Robolectric from the manifest's launcher activity (through
 * AppBaseApplication), waits on its start-up page, follows it (through the first-use guide on the first
 * start) to the main screen and prints what each screen shows.
 * Run: mvn -q test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner::class)
class LaunchApp {

    @Test
    fun launch() {
        // If something already answers on the port, it is used as it is: server stays null, and
        // only a server started here gets stopped in finally.
        val server = if (portInUse(PORT)) null else StubServer.start(PORT)
        try {
            val app = RuntimeEnvironment.getApplication()
            // as Android does when the process starts: the Picasso provider of the merged manifest
            Robolectric.setupContentProvider(PicassoProvider::class.java, app.packageName + ".com.squareup.picasso")
            // base_url points the app at the local server. commit() writes before returning, so
            // the value is in place before the launch below.
            BaseApplication.getPreferences().edit().putString("base_url", "http://127.0.0.1:$PORT/").commit()
            println("Server: http://127.0.0.1:$PORT/" + if (server == null) " (already running)" else " (started)")

            val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
            val launcher = start(intent)
            // The start-up page answers, then counts down; the clock is moved on a little at a time.
            runUntil(Duration.ofMillis(200), 20_000) { launcher.findViewById<View>(R.id.textView3).visibility == View.VISIBLE || launcher.isFinishing }
            show(launcher)
            var next: Intent? = null
            // nextStartedActivity hands each started intent out only once, so it is kept in next.
            runUntil(Duration.ofMillis(500), 20_000) { next = shadowOf(app).nextStartedActivity; next != null }
            if (next!!.component!!.className == GuideActivity::class.java.name) {
                // The first start goes through the guide; the user skips it on to the main screen.
                val guide = start(next!!)
                show(guide)
                guide.findViewById<View>(R.id.jumpTV).performClick()
                // If the skip starts nothing, next is null and start(next!!) below throws.
                next = shadowOf(app).nextStartedActivity
            }
            val main = start(next!!)
            // The home page's parts arrive one by one; shown once the products are in (or after 10 s).
            runUntil(Duration.ZERO, 10_000) {
                val products = main.findViewById<android.support.v7.widget.RecyclerView?>(R.id.productRV)
                products != null && (products.adapter?.itemCount ?: 0) > 0
            }
            // The condition is always false, so this runs the looper for a flat 500 ms for parts
            // that arrive late.
            runUntil(Duration.ZERO, 500) { false }
            show(main)
        } finally {
            server?.stop()
        }
    }

    private fun start(intent: Intent): Activity {
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** Runs the main looper (moving the clock on by [step] each round) until [done] or [millis] pass. */
    private fun runUntil(step: Duration, millis: Long, done: () -> Boolean) {
        // The deadline is wall-clock time, not the looper's clock.
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            if (step.isZero) shadowOf(Looper.getMainLooper()).idle() else shadowOf(Looper.getMainLooper()).idleFor(step)
            if (done()) return
            // The pause gives work running off the main thread time to post its results to the
            // looper.
            Thread.sleep(20)
        }
    }

    private fun show(activity: Activity) {
        println()
        println("${activity.application.javaClass.simpleName} shows ${activity.javaClass.simpleName}:")
        dump(activity.window.decorView.findViewById(android.R.id.content), "  ")
        // The latest dialog may belong to an earlier screen, so it is printed only while it is
        // still showing.
        val dialog: Dialog? = ShadowDialog.getLatestDialog()
        if (dialog != null && dialog.isShowing) {
            println("  and a dialog:")
            dump(dialog.window!!.decorView, "    ")
        }
    }

    /** Prints the visible views: class, id name, and text or (for a picture) whether it has one. */
    private fun dump(view: View, indent: String) {
        // A hidden or gone view is skipped along with all of its children.
        if (view.visibility != View.VISIBLE) return
        // Views without an id, or with one that is not a resource, throw on lookup or are left
        // out; either way they get no name.
        val id = if (view.id > 0) try {
            " #" + view.resources.getResourceEntryName(view.id)
        } catch (e: Exception) {
            ""
        } else ""
        val text = when (view) {
            is TextView -> if (view.text.isNullOrEmpty()) "" else " \"${view.text}\""
            is ImageView -> if (view.drawable != null) " [picture]" else ""
            else -> ""
        }
        println("$indent${view.javaClass.simpleName}$id$text")
        if (view is ViewGroup) for (i in 0 until view.childCount) dump(view.getChildAt(i), "$indent  ")
    }

    /**
     * A connect that succeeds means something is listening. Any IOException, refused or otherwise,
     * counts as the port being free.
     */
    private fun portInUse(port: Int): Boolean = try {
        Socket("127.0.0.1", port).close()
        true
    } catch (e: IOException) {
        false
    }

    companion object {
        private const val PORT = 8080
    }
}

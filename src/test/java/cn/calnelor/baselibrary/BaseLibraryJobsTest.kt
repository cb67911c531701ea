/*
 * Robolectric tests that drive base-library features through real screens against the test server
 * that AppTest provides. They cover the update check, the picture upload, the photo preview, the
 * network-data floating window, host switching and code scanning. Asynchronous work is awaited
 * with waitFor before anything is asserted. Two tests expect the server to report version 1.1.0.
 */
package cn.calnelor.baselibrary

import android.app.Activity
import android.app.AlertDialog
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Environment
import android.os.Looper
import android.provider.Settings
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.ListView
import cn.calnelor.baselibrary.activity.DataActivity
import cn.calnelor.baselibrary.activity.MyCaptureActivity
import cn.calnelor.baselibrary.bean.SocketData
import cn.calnelor.baselibrary.enumzr.DataType
import cn.calnelor.baselibrary.helper.DataHelper
import cn.calnelor.baselibrary.manager.HostTypeHelper
import cn.calnelor.baselibrary.manager.UpdateManager
import cn.calnelor.baselibrary.manager.UploadManagerV2
import cn.calnelor.baselibrary.widget.FloatWindow
import cn.calnelor.baselibrary.widget.photoPreview.PhotoPreviewActivity
import cn.calnelor.baselibrary.widget.photoPreview.PhotoPreviewViewPager
import com.rennono.user.AppTest
import com.rennono.user.activity.LoginActivity
import com.rennono.user.activity.MainActivity
import com.uuzuche.lib_zxing.activity.CodeUtils
import com.uuzuche.lib_zxing.camera.CameraManager
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowSettings
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

class BaseLibraryJobsTest : AppTest() {

    /**
     * A photo preview screen started without extras, used only as a host activity.
     */
    private fun screen(): PhotoPreviewActivity =
        Robolectric.buildActivity(PhotoPreviewActivity::class.java).setup().get()

    /**
     * Writes a 40 × 30 JPEG filled with a single colour into the app's cache directory and returns
     * the file.
     */
    private fun picture(name: String, color: Int): File {
        val file = File(RuntimeEnvironment.getApplication().cacheDir, name)
        FileOutputStream(file).use {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
                .compress(Bitmap.CompressFormat.JPEG, 90, it)
        }
        return file
    }

    @Test
    fun updateCheckOffersTheDownloadOfANewerVersionOnly() {
        val activity = screen()
        UpdateManager.getInstance().check(activity, activity, "1")
        // The check answers asynchronously, so the test waits for its dialog.
        waitFor { ShadowAlertDialog.getLatestAlertDialog() != null }
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(activity.getString(R.string.update_hint), shadowOf(dialog).title)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        val downloads = shadowOf(activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager)
        // Looks up download ids 0 and 1. single() requires exactly one queued download.
        val request = (0L..1L).mapNotNull { downloads.getRequest(it) }.single()
        assertEquals(server.baseUrl() + "files/app-1.1.0.apk", shadowOf(request).uri.toString())
        dialog.dismiss()

        // the same version: the answer comes, nothing is offered
        ShadowAlertDialog.reset()
        shadowOf(activity.packageManager).getInternalMutablePackageInfo(activity.packageName).versionCode = 2
        // Removing "env" lets the wait below notice when the second check's answer has been
        // handled, even though no dialog appears.
        BaseApplication.getPreferences().edit().remove("env").commit()
        UpdateManager.getInstance().check(activity, activity, "1")
        waitFor { BaseApplication.getPreferences().getString("env", null) == "release" }
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
    }

    @Test
    fun uploadedPicturesComeBackAsTheirUrls() {
        val file = picture("a.jpg", Color.RED)
        var urls: ArrayList<String>? = null
        UploadManagerV2.getInstance().upload(screen(), arrayListOf(file), object : UploadManagerV2.UploadListener {
            override fun onSuccess(data: ArrayList<String>?) {
                urls = data
            }

            override fun onError() {}
        })
        // The uploading dialog is already showing before the upload finishes.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.uploading),
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title)
        waitFor { urls != null }
        assertEquals(1, urls!!.size)
        // The returned URL serves exactly the uploaded bytes.
        val served = OkHttpClient().newCall(Request.Builder().url(urls!![0]).build()).execute().body()!!.bytes()
        assertArrayEquals(file.readBytes(), served)
    }

    @Test
    fun photosPreviewFullScreenAndSwipe() {
        val paths = arrayOf(picture("p1.jpg", Color.RED).path, picture("p2.jpg", Color.BLUE).path)
        // The two paths go in "data", and "position" 1 opens the second picture.
        val activity = Robolectric.buildActivity(PhotoPreviewActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), PhotoPreviewActivity::class.java)
                .putExtra("data", paths).putExtra("position", 1)).setup().get()
        val pager = activity.findViewById<PhotoPreviewViewPager>(R.id.vp)
        assertEquals(2, pager.adapter!!.count)
        assertEquals(1, pager.currentItem)
        pager.currentItem = 0
        assertEquals(0, pager.currentItem)
        activity.findViewById<View>(R.id.backFL).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun networkDataWindowShowsOnceOverlaysAreAllowedAndOpensARequest() {
        // The preference is on but overlays are denied, so MainActivity starts the overlay
        // permission screen for a result.
        BaseApplication.getPreferences().edit().putBoolean("is_show_network_data_suspension_window", true).commit()
        ShadowSettings.setCanDrawOverlays(false)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val asked = shadowOf(main).nextStartedActivityForResult
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, asked.intent.action)
        // Reads the private static window through reflection.
        val window = DataHelper::class.java.getDeclaredField("FLOAT_WINDOW").apply { isAccessible = true }
            .get(null) as FloatWindow
        val list = window.recyclerView!!
        // The window's list is not attached to anything while the permission is missing.
        assertNull(list.rootView.parent)
        // overlays allowed in the settings: the main screen hands the result on and the window shows
        ShadowSettings.setCanDrawOverlays(true)
        shadowOf(main).receiveResult(asked.intent, Activity.RESULT_OK, null)
        // Advances the main looper by 800 ms so the window can appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800))
        assertNotNull(list.rootView.parent)

        waitFor { DataHelper.DATA.any { it.dataType == DataType.REQUEST && it.responseData?.contains("1.1.0") == true } }
        // Measuring and laying out the list creates the view holders that the next lookup needs.
        list.rootView.apply { measure(0, 0); layout(0, 0, 300, 600) }
        val sent = DataHelper.DATA.first { it.dataType == DataType.REQUEST && it.responseData?.contains("1.1.0") == true }
        // Picks the row whose tag is the same object as the recorded request.
        val row = (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it) }
            .first { it?.itemView?.tag === sent }!!.itemView
        row.performClick()
        // The tap starts DataActivity, whose intent is then used to build it.
        val opened = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        val data = Robolectric.buildActivity(DataActivity::class.java, opened).setup().get()
        assertTrue(data.findViewById<EditText>(R.id.ET).text.contains("1.1.0"))
    }

    @Test
    fun longPressOnATitleSwitchesTheHostAndTheNextStartReadsItBack() {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.toolbar_title_tv).performLongClick()
        val list: ListView = (ShadowAlertDialog.getLatestDialog() as android.support.v7.app.AlertDialog).listView
        // Choosing list item 2 sets Const.HOST_TYPE to DEBUG.
        list.performItemClick(list, 2, 2)
        assertEquals(Const.HostType.DEBUG, Const.HOST_TYPE)

        // The in-memory value is cleared, so initHostType has to restore DEBUG from what was
        // saved.
        Const.HOST_TYPE = null
        HostTypeHelper.initHostType(activity)
        assertEquals(Const.HostType.DEBUG, Const.HOST_TYPE)
        assertEquals(Const.HostType.DEBUG.remark, HostTypeHelper.getDescription())
        // Deletes the saved host file so later tests start without it.
        File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "HostType.obj").delete()
    }

    @Test
    fun scanningReturnsTheCodeThatWasRead() {
        // The camera is fed a generated picture of a code holding "order-42".
        CameraManager.get().setPicture(CodeUtils.createImage("order-42", 300, 300, null))
        val controller = Robolectric.buildActivity(MyCaptureActivity::class.java).setup()
        // The capture screen finishes on its own once it has decoded the code.
        waitFor { controller.get().isFinishing }
        val result = shadowOf(controller.get())
        assertEquals(Activity.RESULT_OK, result.resultCode)
        assertEquals(CodeUtils.RESULT_SUCCESS, result.resultIntent.extras!!.getInt(CodeUtils.RESULT_TYPE))
        assertEquals("order-42", result.resultIntent.getStringExtra(CodeUtils.RESULT_STRING))
    }
}

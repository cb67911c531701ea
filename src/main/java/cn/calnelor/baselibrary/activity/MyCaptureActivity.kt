package cn.calnelor.baselibrary.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import cn.calnelor.baselibrary.R
import com.uuzuche.lib_zxing.activity.CaptureFragment
import com.uuzuche.lib_zxing.activity.CodeUtils

/**
 * The QR code scanning screen. The first code read goes back to the caller as RESULT_OK with
 * CodeUtils.RESULT_TYPE = RESULT_SUCCESS and the text under CodeUtils.RESULT_STRING; leaving
 * without a code gives RESULT_CANCELED.
 */
class MyCaptureActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_capture)
        val captureFragment = CaptureFragment()
        captureFragment.setAnalyzeCallback(object : CodeUtils.AnalyzeCallback {
            // setResult is called only here. Leaving before a code is read returns the framework
            // default, RESULT_CANCELED.
            override fun onAnalyzeSuccess(mBitmap: Bitmap?, result: String?) {
                setResult(Activity.RESULT_OK, Intent().putExtras(Bundle().apply {
                    putInt(CodeUtils.RESULT_TYPE, CodeUtils.RESULT_SUCCESS)
                    putString(CodeUtils.RESULT_STRING, result)
                }))
                // Finishing on the first code makes that code the one returned.
                finish()
            }
        })
        // Using replace keeps a single scanner in the container even when a recreated activity
        // already has the restored one.
        supportFragmentManager.beginTransaction().replace(R.id.fl_my_container, captureFragment).commit()
    }
}

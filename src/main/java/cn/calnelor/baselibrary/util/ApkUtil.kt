/*
 * Builds an intent that hands an apk file to the system installer. NEW_TASK lets it start from a
 * non-activity context.
 */
package cn.calnelor.baselibrary.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.support.v4.content.FileProvider
import cn.calnelor.baselibrary.Const
import java.io.File

object ApkUtil {

    private const val MIME_APK = "application/vnd.android.package-archive"

    /** An intent that opens the installer for the apk file; from Android 7 through the app's FileProvider. */
    fun getInstallIntent(context: Context, file: File): Intent {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val uri: Uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            FileProvider.getUriForFile(context, Const.APP_PROVIDER_AUTHORITY, file)
        } else {
            Uri.fromFile(file)
        }
        intent.setDataAndType(uri, MIME_APK)
        return intent
    }
}

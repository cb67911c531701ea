/*
 * Logging helpers plus crash-log file handling. saveLog writes bytes into a crashHandler folder
 * under the app's private files directory. shareLogWithDialog lists that folder in a multi-choice
 * dialog and passes the checked files to shareLog, which sends them in one ACTION_SEND_MULTIPLE
 * intent. The dialog's checked-state array is the only state shared between the list listener and
 * the share button. Each sharing step shows a toast and stops when there is nothing left to send.
 */
package cn.calnelor.baselibrary

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.support.v4.content.FileProvider
import android.support.v7.app.AlertDialog
import android.widget.Toast

import java.io.File
import java.io.FileOutputStream

class LLog {

    companion object {
        private const val MAX_LENGTH = 3000

        private const val TAG = "LLog"

        /**
         * Uses the fixed "LLog" tag.
         */
        fun d(str: String?) {
            d(TAG, str)
        }

        @JvmStatic
        @Synchronized
        fun d(tag: String?, str: String?) {
        }

        @JvmStatic
        fun i(tag: String?, str: String?) {
            // Kotlin's nullable toString turns a null message into the text "null" rather than
            // throwing.
            android.util.Log.i(tag, str.toString())
        }

        /**
         * 日志文件保存根目录名称
         */
        private const val CRASH_HANDLER_DIRECTORY = "crashHandler"
        /**
         * 日期格式
         */
        const val SIMPLE_DATA_FORMAT = "yyyy年MM月dd日 HH时mm分ss秒"

        /**
         * Returns the written file, or null if writing or flushing fails; an exception thrown
         * while opening the stream reaches the caller.
         */
        fun saveLog(context: Context, name: String, byteArray: ByteArray, append: Boolean = false): File? {
            //设置日志保存根目录
            val root = File(context.filesDir, CRASH_HANDLER_DIRECTORY)
            if (!root.exists()) {
                // Creates any missing parent folders too, so the first save on a fresh install
                // still succeeds.
                root.mkdirs()
            }
            //创建日志文件
            val file = File(root, name)
            LLog.d(file.absolutePath)

            // With append false an existing file of the same name is truncated and replaced.
            val outputStream = FileOutputStream(file, append)
            try {
                outputStream.write(byteArray)
                outputStream.flush()
            } catch (e: Exception) {
                e.printStackTrace()
                return null
            } finally {
                // Closing happens in finally so the stream is released on both the success and
                // failure paths; a close error is only printed.
                try {
                    outputStream.close()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            return file
        }

        /**
         * Files deleted since the dialog was built are skipped, so the second empty check catches
         * a selection whose files have all vanished.
         */
        private fun shareLog(files: ArrayList<File>, context: Context) {
            if (files.isEmpty()) {
                Toast.makeText(context, context.getString(R.string.content_is_empty), Toast.LENGTH_SHORT).show()
                return
            }
            val uris = ArrayList<Uri>()
            for (file in files) {
                if (file.exists()) {
                    // Files are exposed as content URIs from the FileProvider under the app
                    // authority, not as raw paths.
                    val uri = FileProvider.getUriForFile(context, Const.APP_PROVIDER_AUTHORITY, file)
                    LLog.d(file.absolutePath + "\t" + file.exists())
                    uris.add(uri)
                }
            }
            if (uris.isEmpty()) {
                Toast.makeText(context, context.getString(R.string.content_is_empty), Toast.LENGTH_SHORT).show()
                return
            }
            val shareIntent = Intent(Intent.ACTION_SEND_MULTIPLE)
            // Lets the receiving app read the content URIs without a storage permission of its
            // own.
            shareIntent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
            shareIntent.type = "*/*"
            // ACTION_SEND_MULTIPLE carries a list of streams, so every selected existing file is
            // sent.
            shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
            context.startActivity(shareIntent)
        }

        /**
         * Toasts and returns when the folder is missing or empty; otherwise the dialog lists file
         * names in listFiles order.
         */
        fun shareLogWithDialog(context: Context) {
            val file = File(context.filesDir, CRASH_HANDLER_DIRECTORY)
            if (!file.exists()) {
                Toast.makeText(context, context.getString(R.string.directory_is_not_exits), Toast.LENGTH_SHORT).show()
                return
            }
            val files = file.listFiles()
            if (files.size == 0) {
                Toast.makeText(context, context.getString(R.string.directory_is_empty), Toast.LENGTH_SHORT).show()
                return
            }
            val alertDialog = AlertDialog.Builder(context)
            // Indexes match files, so checkedItems[i] is the selection state of files[i].
            val checkedItems = BooleanArray(files.size)
            // Every item starts checked, so pressing share without changes sends every file.
            for (i in checkedItems.indices) {
                checkedItems[i] = true
            }
            // 指定下拉列表的显示数据
            val files2 = arrayOfNulls<CharSequence>(files.size)
            for (i2 in files2.indices) {
                val file2 = files[i2]
                files2[i2] = file2.name
            }

            // 设置一个下拉的列表选择项
            alertDialog.setMultiChoiceItems(files2, checkedItems) { _, i, b ->
                checkedItems[i] = b
            }
            // With three files and the second unchecked, selectedFiles holds the first and third
            // and only those are shared.
            alertDialog.setPositiveButton(context.getString(R.string.share)) { _, _->

                val selectedFiles = ArrayList<File>()
                for (i in checkedItems.indices) {
                    val checkedItem = checkedItems[i]
                    if (checkedItem) {
                        selectedFiles.add(files[i])
                    }
                }
                shareLog(selectedFiles, context)
            }
            alertDialog.create().show()
        }
    }

}

package cn.calnelor.baselibrary.util

import android.app.DownloadManager
import android.content.Context

/**
 * Reads the state of a download from the system DownloadManager.
 */
object DownloadsUtil {

    /**
     * @param status one of the DownloadManager.STATUS_* values
     * @param totalSize total bytes, -1 while unknown
     */
    data class DownloadInfo(val id: Long, val status: Int, val totalSize: Long, val bytesDownloaded: Long)

    /** The download with this id, or null when the DownloadManager does not know it. */
    fun getById(context: Context, id: Long): DownloadInfo? {
        val manager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        /**
         * query may return null. use closes the cursor on every path, including the early return.
         */
        manager.query(DownloadManager.Query().setFilterById(id))?.use { cursor ->
            if (cursor.moveToFirst()) {
                return DownloadInfo(
                        id,
                        cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS)),
                        cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES)),
                        cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR))
                )
            }
        }
        return null
    }
}

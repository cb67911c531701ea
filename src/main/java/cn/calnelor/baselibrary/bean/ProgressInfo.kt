package cn.calnelor.baselibrary.bean

/**
 * One progress snapshot of an upload or download: bytes handled so far, total bytes (-1 or 0 when
 * unknown) and whether the transfer has finished.
 */
data class ProgressInfo(val bytesDownloaded: Long, val totalSize: Long, val done: Boolean)

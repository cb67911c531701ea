package cn.calnelor.baselibrary.bean

/**
 * The latest app version returned by UpdateService.check. forceUpdate 1 means the update cannot be
 * skipped; descrption keeps the server's spelling.
 */
data class UpdateBean(
    var env: String? = null,
    var versionCode: Int = 0,
    var descrption: String? = null,
    var url: String? = null,
    var forceUpdate: Int = 0
)

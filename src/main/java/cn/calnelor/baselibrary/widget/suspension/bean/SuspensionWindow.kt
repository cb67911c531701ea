package cn.calnelor.baselibrary.widget.suspension.bean

/**
 * A floating window's kept state: whether it is shown and where.
 */
data class SuspensionWindow(val name: String, val isShow: Boolean, val x: Int, val y: Int)

package cn.calnelor.baselibrary.bean.menu

import android.support.annotation.DrawableRes

/**
 * One row of a toolbar drop-down menu: its text and its icon.
 */
data class ListPopupWindowItem(val title: String, @DrawableRes val iconRes: Int)

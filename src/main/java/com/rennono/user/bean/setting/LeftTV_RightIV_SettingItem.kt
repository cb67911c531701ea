package com.rennono.user.bean.setting

import android.view.View

/**
 * <p>文件描述：<p>左边是文字，右边是图标
 */
class LeftTV_RightIV_SettingItem(var str:String?,@set:JvmName("assignIcon") var icon:Int=-1,var onClickListener: View.OnClickListener ?=null,var showInto:Boolean=true) : SettingItem() {
    /** Callers set the icon in this form too; the property's own setter is renamed so the two do not clash. */
    fun setIcon(icon: Int) {
        this.icon = icon
    }
}

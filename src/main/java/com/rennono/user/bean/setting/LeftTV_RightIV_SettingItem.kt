package com.rennono.user.bean.setting

import android.view.View

/**
 * <p>文件描述：<p>左边是文字，右边是图标
 */
class LeftTV_RightIV_SettingItem(var str:String?,var icon:Int=-1,var onClickListener: View.OnClickListener ?=null,var showInto:Boolean=true) : SettingItem()

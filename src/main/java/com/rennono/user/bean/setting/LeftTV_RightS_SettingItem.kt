package com.rennono.user.bean.setting

import android.widget.CompoundButton

/**
 * <p>文件描述：<p>左边是TV，右边是switch的
 */
class LeftTV_RightS_SettingItem(var str:String?,var isChecked:Boolean=true,var icon:Int=-1, var onCheckedChangeListener: CompoundButton.OnCheckedChangeListener ?=null) : SettingItem()

package com.rennono.user.bean.setting

import android.view.View

/**
 * <p>文件描述：<p>左右都是TextView，右边的TextView后面有个剪头的
 */
class LeftTV_RightTV_IV_SettingItem(var str:CharSequence?, var str2:CharSequence?, var onClickListener: View.OnClickListener ?=null, var showInto:Boolean=true) : SettingItem() {

}

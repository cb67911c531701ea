package com.rennono.user.bean.setting

import android.view.View

/**
 * <p>文件描述：<p>当前Bn的设置项
 */
class BnSettingItem(var str:String?, var onClickListener: View.OnClickListener?=null): SettingItem()

package com.rennono.user.bean.setting

import android.view.View

/**
 * <p>文件描述：<p>左边是文字，右边是GlideCircleImageView
 */
class LeftTV_RightCIV_SettingItem(var str:String?, var imgUrl:String?, var onClickListener: View.OnClickListener ?=null ) : SettingItem()

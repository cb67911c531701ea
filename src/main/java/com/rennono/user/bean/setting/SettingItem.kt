package com.rennono.user.bean.setting

/**
 * <p>文件描述：<p>设置列表的条目项
 */
open class SettingItem

/*
 * A SettingItem with no fields, so only its type tells it apart from other entries.
 */
package com.rennono.user.bean.setting

class DividerSettingItem: SettingItem()

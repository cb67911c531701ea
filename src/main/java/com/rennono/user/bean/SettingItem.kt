/*
 * Describes one row of a settings list for ItemAdapter: which Type of row it is plus the data that
 * row shows. Each public constructor fills only the fields its row kind uses and sets type, which
 * is lateinit and so must be assigned before it is read.
 */
package com.rennono.user.bean

import android.widget.CompoundButton

import com.rennono.user.adapter.fragmentMe.ItemAdapter

class SettingItem {
    /**
     * Free slot for caller data; no constructor sets it.
     */
    var tag: Any? = null
    var into: Boolean = true
    lateinit var type: ItemAdapter.Type
    var headerPortraitUrl: String? = null
    var title: String? = null
    var icon: Int = 0
    var valueText: String? = null


    var switchIsChecked: Boolean = false
     var switchOnCheckedChangeListener: CompoundButton.OnCheckedChangeListener? = null

    /**
     * Target of the this() calls in the secondary constructors.
     */
    private constructor()

    //头像
    //type: ItemAdapter.Type.HEADER_PORTRAIT,
    constructor(type: ItemAdapter.Type = ItemAdapter.Type.HEADER_PORTRAIT, title: String?, headerPortraitUrl: String?) {
        this.into = true
        this.headerPortraitUrl = headerPortraitUrl
        this.title = title
        this.type = type
    }

    //信息，icon
    //type: ItemAdapter.Type.INFO_A
    constructor(title: String?, icon: Int, into: Boolean = true, type: ItemAdapter.Type = ItemAdapter.Type.INFO_A) : this() {
        // An Int second argument picks this overload over the valueText one, whose second argument
        // is a String?.
        this.title = title
        this.icon = icon
        this.valueText = valueText
        this.into = into
        this.type = type
    }

    //信息
    //type: ItemAdapter.Type.INFO_B
    constructor(title: String?, valueText: String? = null, into: Boolean = true, type: ItemAdapter.Type = ItemAdapter.Type.INFO_B) : this() {
        this.title = title
        this.valueText = valueText
        this.into = into
        this.type = type
    }

    //开关
    //type: ItemAdapter.Type.SWITCH
    constructor(title: String?, switchIsChecked: Boolean, icon: Int, switchOnCheckedChangeListener: CompoundButton.OnCheckedChangeListener, type: ItemAdapter.Type = ItemAdapter.Type.SWITCH) : this() {
        this.title = title
        // Here into keeps its default of true.
        this.switchIsChecked = switchIsChecked
        this.switchOnCheckedChangeListener = switchOnCheckedChangeListener
        this.type = type
        this.icon = icon
    }

    //分割
    //type: ItemAdapter.Type.DIVIDER
    constructor(type: ItemAdapter.Type) {
        this.into = true
        this.type = ItemAdapter.Type.DIVIDER
    }
}

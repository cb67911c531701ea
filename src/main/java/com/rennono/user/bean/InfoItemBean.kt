package com.rennono.user.bean

import com.rennono.user.enum_.InfoItemType

/**
 * textColor0 and textColor1 default to -0x1, which is 0xFFFFFFFF, opaque white as an ARGB int.
 */
class InfoItemBean(var s0: CharSequence?, var s1: String?,
                   var type: InfoItemType = InfoItemType.LEFT,
                   @set:JvmName("assignTextColor0") var textColor0: Int = -0x1,
                   var textColor1: Int = -0x1) {

    /**
     * Only the first text is set; s1 is null and type is LEFT.
     */
    constructor(s0: CharSequence?) : this(s0, null)

    /** Callers set the colour in this form too; the property's own setter is renamed so the two do not clash. */
    fun setTextColor0(textColor0: Int) {
        this.textColor0 = textColor0
    }
}

/*
 * Lists seven game activities, each pairing an integer code, a display title and a page URL made
 * by joining UrlConst.hostPrefix to a fixed path when the enum is initialised; getType maps a code
 * back to its constant.
 */
package com.rennono.user.enum_

import com.rennono.user.UrlConst

enum class ActivityType(val i: Int, val tilte: String, val url: String) {

    /**
     * 砸蛋蛋
     */
    A(1, "砸蛋蛋", UrlConst.hostPrefix + "/html/game/goldegg/index.html"),

    /**
     * 砸金蛋
     */
    B(2, "砸金蛋", UrlConst.hostPrefix + "/html/game/goldEgg2/index.html"),

    /**
     * 刮刮乐
     */
    C(3, "刮刮乐", UrlConst.hostPrefix + "/html/game/guaguale/index.html"),

    /**
     * 套圈圈
     */
    D(4, "套圈圈", UrlConst.hostPrefix + "/html/game/ring/index.html"),

    /**
     * 老虎机
     */
    E(5, "老虎机", UrlConst.hostPrefix + "/html/game/tiger/index.html"),

    /**
     * 翻纸牌
     */
    F(6, "翻纸牌", UrlConst.hostPrefix + "/html/game/luckCard/index.html"),

    /**
     * 转盘
     */
    G(7, "转盘", UrlConst.hostPrefix + "/html/game/zhuanpan/index.html");

    companion object {
        /**
         * Scans values() in order, so codes 1 to 7 each match one constant, while any other code,
         * such as 0 or 8, returns null instead of throwing.
         */
        fun getType(type: Int): ActivityType? {
            for (i in values()) {
                if (i.i == type) {
                    return i
                }
            }
            return null
        }
    }
}

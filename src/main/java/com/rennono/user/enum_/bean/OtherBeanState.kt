/*
 * Groups two enums that map integer state codes to display text; each companion getType scans
 * values() for the constant whose i equals the code and throws a plain Exception for any other
 * code.
 */
package com.rennono.user.enum_.bean

class OtherBeanState {

    /*** 使用状态 */
    enum class BeOfUseParkingPlace(val s: String, val i: Int) {
        NEED_TO_FILL_IN("未使用", 1),
        ALREADY_USE("已使用", 2),
        EXPIRED("已过期", 3),
        TO_BE_ACTIVATED("待激活", 7)
        ;
        companion object {
            /**
             * Linear scan; e.g. getType(7) returns TO_BE_ACTIVATED, while getType(4) reaches the
             * throw because the codes jump from 3 to 7.
             */
            fun getType(state: Int): BeOfUseParkingPlace {
                BeOfUseParkingPlace.values().forEach {
                    if (it.i == state) return it
                }
                throw Exception("nonsupport")
            }
        }
    }

    enum class InstallInfo(val s: String, val i: Int) {
        NEED_TO_FILL_IN("需要填写", 1),
        SUCCESS("已完成", 2)
        ;
        companion object {
            fun getType(state: Int): InstallInfo {
                InstallInfo.values().forEach {
                    if (it.i == state) return it
                }
                throw Exception("nonsupport")
            }
        }
    }
}

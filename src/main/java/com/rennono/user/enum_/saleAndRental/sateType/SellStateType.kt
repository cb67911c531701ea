/*
 * Maps a numeric state code to one of two constants, each with a label s; getType throws Exception
 * for any other code, such as 1.
 */
package com.rennono.user.enum_.saleAndRental.sateType

enum class SellStateType constructor(val s: String, val i: Int) {
    DOING("出售中", 0),
    SUCCESS("已完成", 2);

    companion object {
        fun getType(code: Int): SellStateType {
            for (type in values()) {
                if (type.i == code) {
                    return type
                }
            }
            throw Exception("nonsupport")
        }
    }
}

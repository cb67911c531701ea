/*
 * zr ignores its argument and returns an empty string for any input.
 */
package com.rennono.user.other

class KK {
    private var re: Boolean = false
    fun zr(text: String?): String {
        return ""
    }
}

/*
 * Immutable pair of a title and optional info text.
 */
package com.rennono.user.bean

class PropertyInfo(title: String, info: String?) {
    val title: String
    val info: String?

    init {
        this.title = title
        this.info = info
    }
}

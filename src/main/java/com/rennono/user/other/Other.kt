/*
 * The class's only method, f, takes no arguments and does nothing.
 */
package com.rennono.user.other

class Other {
    fun f() {}
}

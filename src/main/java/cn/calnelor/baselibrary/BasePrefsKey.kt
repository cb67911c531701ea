/*
 * String keys for shared preferences, each equal to its own constant name.
 */
package cn.calnelor.baselibrary

object BasePrefsKey {
    const val VERSION_CHANGE = "VERSION_CHANGE"
    const val LAST_VERSION_CODE = "LAST_VERSION_CODE"
    const val IS_FIRST_USE = "IS_FIRST_USE"
}

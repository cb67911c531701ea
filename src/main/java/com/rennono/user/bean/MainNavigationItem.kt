/*
 * Holds a navigation entry's icon and string as Int values.
 */
package com.rennono.user.bean

class MainNavigationItem(var icon: Int, var string: Int)

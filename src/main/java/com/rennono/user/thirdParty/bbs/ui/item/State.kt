/*
 * Mutable holder pairing an expanded flag with an Int visibility value.
 */
package com.rennono.user.thirdParty.bbs.ui.item

class State(var isExpand: Boolean, var visibility: Int) {
}

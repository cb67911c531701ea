/*
 * Two plain constants, LEFT and LEFT_RIGHT, with no fields or lookup.
 */
package com.rennono.user.enum_

enum class InfoItemType {

    LEFT,

    LEFT_RIGHT
}

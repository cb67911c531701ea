/*
 * These are stored key names for a city id and a city name, each equal to its constant's name.
 */
package com.rennono.user

/**
 * 用来保存数据到SP的key
 */
object PrefsKey {
    const val ROM_CITY_ID = "ROM_CITY_ID"
    const val ROM_CITY_NAME = "ROM_CITY_NAME"
}

/*
 * Maps a status code from 1 to 5 to its display text; any other value throws an Exception with
 * message "nonsupport".
 */
package com.rennono.user.helper

class CustomerServiceStatusHelper {
    companion object {
        fun getStatusStr(status: Int): String = when (status) {
            //        1-待审核，2-已拒绝，3-需您处理，4-待处理，5-已完成
            1 -> "待审核"
            2 -> "已拒绝"
            3 -> "需您处理"
            4 -> "待处理"
            5 -> "已完成"
            else -> throw Exception("nonsupport")
        }
    }
}

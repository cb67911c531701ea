/*
 * Reorders an array in place so that items the predicate marks as selected land on the indices
 * that are multiples of 7, and unselected items move into the other slots. assist creates a new
 * instance on each call because the target index list lives in the instance.
 */
package com.rennono.user.util

/**
 * 商品排序算法2
 * 基本思想和算法：
 * 1.将整个数据平均分割成N段
 * 2.计算和记录出每一段的下标
 * 3.通过 2 里计算出来的下标重新排列
 */
class HomeProductSort2 private constructor() {
    private val selectPosition: ArrayList<Int> = ArrayList()

    /**
     * Records up to selectCount target indices, taking each multiple of 7 inside the array; a
     * 10-item array yields at most 0 and 7.
     */
    private fun <T> initSelectPosition(arr: Array<T>, selectCount: Int) {
        var selectCount = selectCount
        for (i in arr.indices) {
            if (selectCount == 0) {
                break
            }
            if (i % 7 == 0) {
                selectPosition.add(i)
                selectCount--
            }
        }
    }

    /**
     * Example: 10 items with selected ones at 2 and 3 give targets 0 and 7. Index 0 swaps with 2.
     * The selected item at 3 is then swapped one step right at each index until it reaches 7,
     * where the count hits 0 and the loop stops.
     */
    private fun <T> sort(arr: Array<T>, onSortListener: OnSortListener<T>): Array<T>? {
        // Empty input returns null; input with no selected items is returned unchanged.
        if (arr.isEmpty()) {
            return null
        }
        var selectCount = 0
        for (t in arr) {
            if (onSortListener.isSelect(t)) {
                selectCount++
            }
        }
        if (selectCount == 0) {
            return arr
        }
        initSelectPosition(arr, selectCount)
        for (i in arr.indices) {
            var isSelectCountDecrement = false
            if (!onSortListener.isSelect(arr[i])) {
                if (selectPosition.contains(i)) {
                    // 从后面寻找可替换
                    for (j in i until arr.size) {
                        if (onSortListener.isSelect(arr[j])) {
                            val temp = arr[i]
                            arr[i] = arr[j]
                            arr[j] = temp
                            isSelectCountDecrement = true
                            break
                        }
                    }
                }
            } else {
                if (selectPosition.contains(i)) {
                    isSelectCountDecrement = true
                } else {
                    // 从后面寻找可替换
                    for (j in i until arr.size) {
                        if (!onSortListener.isSelect(arr[j])) {
                            val temp = arr[i]
                            arr[i] = arr[j]
                            arr[j] = temp
                            break
                        }
                    }
                }
            }

            if (isSelectCountDecrement) {
                selectCount--
            }

            // With more selected items than targets, the count never reaches 0 and the scan runs
            // to the end.
            if (selectCount == 0) {
                break
            }
        }
        return arr
    }

    interface OnSortListener<T> {
        fun isSelect(t: T): Boolean
    }

    companion object {

        /**
         * 辅助
         *
         * @param arr            数组
         * @param onSortListener 是否是选择的监听
         * @param <T>            数据模型
         * @return 被排序后的数组
         */
        fun <T> assist(arr: Array<T>, onSortListener: OnSortListener<T>): Array<T>? {
            return HomeProductSort2().sort(arr, onSortListener)
        }
    }
}

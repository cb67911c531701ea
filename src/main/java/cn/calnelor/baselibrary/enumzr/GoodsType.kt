/*
 * Goods kinds with integer codes and labels. getType scans all values and throws for any code
 * other than 1, 2 or 6.
 */
package cn.calnelor.baselibrary.enumzr

enum class GoodsType(val type: Int, val s: String) {
    SERVICE(1, "服务"),
    MATERIAL_OBJECT(2, "实物"),
    TIME_QUANTUM(6, "时段卡");
    companion object {
        fun getType(type: Int): GoodsType {
            for (value in values()) {
                if (value.type == type) return value
            }
            throw Exception("nonSupport")
        }
    }

}

/*
 * Kinds of bean, each with a label and an integer code, and getType maps a code back to a kind.
 */
package cn.calnelor.baselibrary.enumzr

enum class MyBeanType(var s: String, val type: Int) {
    SERVICE("服务", 1),
    MATERIAL_OBJECT("实物", 2),
    CASH("现金券", 3),
    OTHER("其他", 4),
    A_REFUND_AFTER("退款/售后", 5);

    companion object {
        fun getType(type: Int): MyBeanType {
            return when (type) {
                1 -> {
                    SERVICE
                }
                2 -> {
                    MATERIAL_OBJECT
                }
                3 -> {
                    CASH
                }
                // Codes 4, 5 and 6 all yield OTHER, so getType never returns A_REFUND_AFTER. Any
                // code outside 1 to 6 throws.
                4, 5, 6 -> {
                    OTHER
                }
                else -> throw  Exception("nonsupport")
            }
        }
    }

}

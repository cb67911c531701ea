/*
 * Names the integer result codes, and getCode maps a raw integer back to its constant.
 */
package cn.calnelor.baselibrary

enum class Code(val code: Int) {

    /**
     * 成功
     */
    SUCCESS(0),
    /**
     * 失败
     */
    FAILURE(1),
    /**
     * 异常
     */
    EXCEPTION(-1),
    /**
     * 未登录
     */
    NO_LOGIN(2);

    companion object {
        /**
         * Scans every constant in order; an unmatched value such as 5 returns null.
         */
        fun getCode(code: Int): Code? {
            for (c in Code.values()) {
                if (code == c.code) {
                    return c
                }
            }
            return null
        }
    }

}

/*
 * Maps an integer status code to a fixed display label and exposes one shared instance.
 */
package cn.calnelor.baselibrary.util

class PostDataPrepareHandle {
    //提现记录详情
    fun getSellerWithdrawStreamStatus(type: Int): String {
        // Codes 1, 2 and 3 each have a label, and any other value, including 0 or a negative
        // number, gives an empty string.
        return if (type == 1) {
            "提现中"
        } else if (type == 2) {
            "已完成"
        } else if (type == 3) {
            "未通过"
        } else {
            ""
        }
    }

    companion object {
        private var postDataPrepareHandle: PostDataPrepareHandle? = null

        /**
         * return instance of this class
         * @return instance
         */
        val instance: PostDataPrepareHandle
            get() {
                // The instance is created lazily. The second null check inside the class lock
                // stops two threads from each creating one.
                if (postDataPrepareHandle == null) {
                    synchronized(PostDataPrepareHandle::class.java) {
                        if (postDataPrepareHandle == null)
                            postDataPrepareHandle = PostDataPrepareHandle()
                    }
                }
                return postDataPrepareHandle!!
            }
    }

}

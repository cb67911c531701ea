/*
 * Holds the share callback and the last chosen platform in companion fields; `destroy` resets both
 * to null.
 */
package com.rennono.user.helper

import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA

class UM_WXHelper {
    companion object {
        var uMShareListener: UMShareListener? = null
        var share_media: SHARE_MEDIA? = null
        fun destroy() {
            uMShareListener = null
            share_media = null
        }
    }

}

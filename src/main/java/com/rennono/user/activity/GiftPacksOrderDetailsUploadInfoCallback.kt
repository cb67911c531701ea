package com.rennono.user.activity

import cn.calnelor.baselibrary.BaseActivity

/**
 * The screen that GiftPacksOrderDetailsUploadInfoObserver reports the submitted proof to.
 */
interface GiftPacksOrderDetailsUploadInfoCallback {
    /**
     * ModifyInfoV2Activity returns itself here.
     */
    val activity: BaseActivity
}

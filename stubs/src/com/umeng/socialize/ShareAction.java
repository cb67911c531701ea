// Stand-in for UMeng's ShareAction (not the real SDK): no share platform app is reachable here, so
// opening the share board reports that to the listener.
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private final Activity activity;
    private UMWeb media;
    private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
    private UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withMedia(UMWeb media) {
        this.media = media;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        displayList = list == null ? new SHARE_MEDIA[0] : list;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    /** Offers the listed platforms; none is installed, so the first one reports an error. */
    public void open() {
        if (callback != null && displayList.length > 0) {
            callback.onError(displayList[0], new Throwable("分享失败：未安装" + displayList[0] + "客户端"));
        }
    }
}

// Stand-in for UMeng's ShareAction (not the real SDK): the share board takes the first listed
// platform whose app is installed, starts the share (onStart) and hands it to that app, whose answer
// comes back through the app's own entry (WeChat: WXEntryActivity); with none installed it reports
// that to the listener.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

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

    /** Offers the listed platforms and shares to the first one that is installed. */
    public void open() {
        if (displayList.length == 0) return;
        for (SHARE_MEDIA platform : displayList) {
            String app = platform == SHARE_MEDIA.WEIXIN || platform == SHARE_MEDIA.WEIXIN_CIRCLE ? "com.tencent.mm" : "com.tencent.mobileqq";
            try {
                activity.getPackageManager().getPackageInfo(app, 0);
            } catch (PackageManager.NameNotFoundException e) {
                continue;
            }
            if (callback != null) callback.onStart(platform);
            // Only the title is sent, unlike UMeng, which shares the link with its description and
            // thumbnail.
            activity.startActivity(new Intent(Intent.ACTION_SEND).setPackage(app).putExtra(Intent.EXTRA_SUBJECT, media.getTitle()));
            return;
        }
        if (callback != null) callback.onError(displayList[0], new Throwable("分享失败：未安装" + displayList[0] + "客户端"));
    }
}

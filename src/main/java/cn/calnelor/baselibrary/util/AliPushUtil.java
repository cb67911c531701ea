/*
 * Registers the device with the Alibaba cloud push service and, once registration succeeds,
 * attaches the current user's token as a push alias. register passes an anonymous callback. Its
 * success branch logs the device id and the configured app key, then calls bind. Its failure
 * branch only logs the error code and message. bind can also be called on its own, since it
 * fetches the push service itself.
 */
package cn.calnelor.baselibrary.util;

import android.text.TextUtils;

import cn.calnelor.baselibrary.BaseApplication;
import cn.calnelor.baselibrary.LLog;
import cn.calnelor.baselibrary.manager.UserManager2;

import com.alibaba.sdk.android.ams.common.global.AmsGlobalHolder;
import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;

public class AliPushUtil {
    private static final String TAG = AliPushUtil.class.getSimpleName();

    public static void register() {
        final CloudPushService cloudPushService = PushServiceFactory.getCloudPushService();
        // Only exceptions thrown while starting registration are caught here; the callback runs
        // later.
        try {
            cloudPushService.register(BaseApplication.getInstance(), new CommonCallback() {
                @Override
                public void onSuccess(String response) {
                    LLog.Companion.d(TAG, "cloudPushService.getDeviceId()" + "----" + cloudPushService.getDeviceId() + "init cloudchannel success" + AmsGlobalHolder.getAppMetaData("com.alibaba.app.appkey"));
                    bind();
                }

                @Override
                public void onFailed(String errorCode, String errorMessage) {
                    LLog.Companion.d(TAG, "init cloudchannel failed" + " -- errorcode:" + errorCode + " -- errorMessage:" + errorMessage);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void bind() {
        try {
            CloudPushService service = PushServiceFactory.getCloudPushService();
            String alias = UserManager2.getInstance().getCurrentUserToken();
            // An empty or missing token adds no alias, but the token is still logged below.
            if (!TextUtils.isEmpty(alias)) {
                service.addAlias(alias, null);
            }
            LLog.Companion.d(TAG, "alias==  " + alias);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

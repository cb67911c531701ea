// Stand-in for Aliyun push: hands out the push service (not the real SDK).
package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;

import com.alibaba.sdk.android.ams.common.global.AmsGlobalHolder;
import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;

/**
 * The push server can't be reached from this build, so the device never registers: every call
 * reports failure through its callback's onFailed, at once on the calling thread.
 */
public class PushServiceFactory {

    private static final String ERROR_CODE = "PUSH_UNAVAILABLE";
    private static final String ERROR_MESSAGE = "the push server can't be reached";

    private static final CloudPushService SERVICE = new CloudPushService() {
        @Override
        public void register(Context context, CommonCallback callback) {
            AmsGlobalHolder.setAndroidAppContext(context.getApplicationContext());
            fail(callback);
        }

        @Override
        public String getDeviceId() {
            return null;
        }

        @Override
        public void addAlias(String alias, CommonCallback callback) {
            fail(callback);
        }

        @Override
        public void turnOnPushChannel(CommonCallback callback) {
            fail(callback);
        }

        @Override
        public void turnOffPushChannel(CommonCallback callback) {
            fail(callback);
        }
    };

    public static CloudPushService getCloudPushService() {
        return SERVICE;
    }

    private static void fail(CommonCallback callback) {
        if (callback != null) callback.onFailed(ERROR_CODE, ERROR_MESSAGE);
    }
}

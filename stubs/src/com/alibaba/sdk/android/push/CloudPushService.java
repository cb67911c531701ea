// Stand-in for Aliyun push: the push channel of this device (not the real SDK).
package com.alibaba.sdk.android.push;

import android.content.Context;

public interface CloudPushService {
    void register(Context context, CommonCallback callback);

    /** Id the push server gave this device, or null while not registered. */
    String getDeviceId();

    /** callback may be null. */
    void addAlias(String alias, CommonCallback callback);

    void turnOnPushChannel(CommonCallback callback);

    void turnOffPushChannel(CommonCallback callback);
}

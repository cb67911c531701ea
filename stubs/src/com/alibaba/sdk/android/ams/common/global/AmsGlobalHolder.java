// Stand-in for Aliyun push: app-wide values the push SDK keeps (not the real SDK).
package com.alibaba.sdk.android.ams.common.global;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class AmsGlobalHolder {

    private static Context appContext;

    /** Set when the push service registers. */
    public static void setAndroidAppContext(Context context) {
        appContext = context;
    }

    /** The manifest's application meta-data value for key, or null (also before registering). */
    public static String getAppMetaData(String key) {
        if (appContext == null) return null;
        try {
            ApplicationInfo info = appContext.getPackageManager()
                    .getApplicationInfo(appContext.getPackageName(), PackageManager.GET_META_DATA);
            Object value = info.metaData == null ? null : info.metaData.get(key);
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}

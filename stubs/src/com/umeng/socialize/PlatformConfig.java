// Stand-in for UMeng's PlatformConfig (not the real SDK): platform keys are not used, so nothing is kept.
package com.umeng.socialize;

public class PlatformConfig {
    public static void setWeixin(String appId, String appSecret) {
    }

    public static void setQQZone(String appId, String appKey) {
    }
}

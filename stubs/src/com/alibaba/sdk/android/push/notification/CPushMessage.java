// Stand-in for Aliyun push: a pass-through message from the push server (not the real SDK).
// The app uses it as a parameter type only.
package com.alibaba.sdk.android.push.notification;

public class CPushMessage {
}

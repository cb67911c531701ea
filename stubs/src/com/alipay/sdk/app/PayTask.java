// Stand-in for the Alipay SDK's PayTask (not the real SDK): there is no Alipay service here, so every
// payment comes back unpaid ("6001", cancelled). Only a test may set a different answer, through
// setNextResultForTest.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static Map<String, String> nextResultForTest;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * Pays the signed order; returns the map with keys "resultStatus", "result" and "memo". Without a
     * payment service this is always "6001" (not paid).
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        // Alipay's payV2 blocks while the user pays; this returns at once, on any thread.
        synchronized (PayTask.class) {
            if (nextResultForTest != null) {
                Map<String, String> result = nextResultForTest;
                nextResultForTest = null;
                return new HashMap<>(result);
            }
        }
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "支付服务不可用");
        return result;
    }

    /** TEST ONLY: the next payV2 call (just one) returns this map instead of the unpaid answer. */
    public static void setNextResultForTest(Map<String, String> result) {
        synchronized (PayTask.class) {
            nextResultForTest = result == null ? null : new HashMap<>(result);
        }
    }
}

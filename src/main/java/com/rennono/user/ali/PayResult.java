package com.rennono.user.ali;

import java.util.Map;

/**
 * The answer of PayTask.payV2. resultStatus "9000" means paid; "6001" cancelled, "6002" network
 * error, "4000" failed, "4001" bad order.
 */
public class PayResult {
    private String resultStatus;

    /**
     * A null map leaves resultStatus null. Null matches none of the status codes, so it must not
     * be read as paid.
     */
    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
    }

    public String getResultStatus() {
        return resultStatus;
    }
}

/*
 * Stand-in for the Alipay payment task: a small replacement written for this project, with only the
 * members the app calls. No Alipay app or service is reached, so every payment answers unpaid:
 * resultStatus "6001" (the user cancelled). Tests that need the paid path replace this class from test
 * code alone.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", "6001");
        result.put("memo", "用户取消（未安装支付宝）");
        result.put("result", "");
        return result;
    }
}

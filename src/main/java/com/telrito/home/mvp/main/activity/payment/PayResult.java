/*
 * Wraps an Alipay pay result map and exposes its resultStatus.
 */
package com.telrito.home.mvp.main.activity.payment;

import java.util.Map;

/**
 * 支付宝支付结果(PayTask.payV2 返回的 Map)
 */
public class PayResult {
    private String resultStatus;    //9000 支付成功

    public PayResult(Map<String, String> rawResult) {
        // With a null map, resultStatus stays null, which the caller's "9000" check treats as
        // failure.
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
    }

    public String getResultStatus() {
        return resultStatus;
    }
}

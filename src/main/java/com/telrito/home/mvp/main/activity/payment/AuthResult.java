/*
 * Parses an Alipay auth result map. resultStatus is read directly, and result_code and auth_code
 * are pulled from the "&"-separated result string.
 */
package com.telrito.home.mvp.main.activity.payment;

import java.util.Map;

/**
 * 支付宝授权结果: resultStatus 与 result 中的 result_code、auth_code
 */
public class AuthResult {
    private String resultStatus;
    private String resultCode;      //200 授权成功
    private String authCode;

    /**
     * @param removeBrackets 去掉值两边的引号
     */
    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        // A null map, or a map without "result", leaves the missing fields null.
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        String result = rawResult.get("result");
        if (result == null) {
            return;
        }
        //result 形如 success="true"&result_code="200"&auth_code="xxx"
        for (String value : result.split("&")) {
            if (value.startsWith("result_code=")) {
                resultCode = getValue("result_code=", value, removeBrackets);
            } else if (value.startsWith("auth_code=")) {
                authCode = getValue("auth_code=", value, removeBrackets);
            }
        }
    }

    private String getValue(String header, String data, boolean removeBrackets) {
        String value = data.substring(header.length());
        // The length > 1 check keeps a lone quote from being cut into a negative range.
        if (removeBrackets && value.length() > 1 && value.startsWith("\"") && value.endsWith("\"")) {
            value = value.substring(1, value.length() - 1);
        }
        return value;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getAuthCode() {
        return authCode;
    }
}

// A stand-in for the payment wrapper's Alipay result (com.priridex.pay.api.ali.AliPayResult): the
// SDK's result map; "9000" is the only paid status.
package com.priridex.pay.api.ali;

import java.util.Map;

public class AliPayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public AliPayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }

    public boolean isSucceed() {
        return "9000".equals(resultStatus);
    }

    @Override
    public String toString() {
        return "AliPayResult{resultStatus=" + resultStatus + ", memo=" + memo + "}";
    }
}

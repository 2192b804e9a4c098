// A stand-in for the payment wrapper's WeChat Pay result (com.priridex.pay.api.wx.WxPayResult):
// the response's errCode, 0 = paid.
package com.priridex.pay.api.wx;

public class WxPayResult {
    private final int errCode;

    public WxPayResult(int errCode) {
        this.errCode = errCode;
    }

    public int getErrCode() {
        return errCode;
    }

    public boolean isSucceed() {
        return errCode == 0;
    }

    @Override
    public String toString() {
        return "WxPayResult{errCode=" + errCode + "}";
    }
}

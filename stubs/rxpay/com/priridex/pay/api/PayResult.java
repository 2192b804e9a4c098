// A stand-in for the payment wrapper's result (com.priridex.pay.api.PayResult): a code (0 = paid)
// and a message. The default result is "not paid".
package com.priridex.pay.api;

public class PayResult {
    private int code = -1;
    private String msg = "not paid";

    public PayResult() {
    }

    public PayResult(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public boolean isSucceed() {
        return code == 0;
    }

    @Override
    public String toString() {
        return "PayResult{code=" + code + ", msg='" + msg + "'}";
    }
}

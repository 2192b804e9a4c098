// A stand-in for Huawei HMS push 2.x (com.huawei.hms): signatures the app calls; no HMS service is present, so connecting always fails with SERVICE_MISSING.
package com.huawei.hms.api;

public class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}

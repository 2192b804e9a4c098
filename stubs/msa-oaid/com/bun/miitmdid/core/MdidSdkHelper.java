// A stand-in for the MSA OAID SDK (com.bun.miitmdid): signatures the app and the in-tree supplier call; no device ids are available, so InitSdk answers "device not supported" and never calls back.
package com.bun.miitmdid.core;

import android.content.Context;

public final class MdidSdkHelper {
    private MdidSdkHelper() {
    }

    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        return ErrorCode.INIT_ERROR_DEVICE_NOSUPPORT;
    }
}

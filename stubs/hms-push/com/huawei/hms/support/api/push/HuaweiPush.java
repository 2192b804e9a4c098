// A stand-in for Huawei HMS push 2.x (com.huawei.hms): signatures the app calls; no HMS service is present, so token requests answer with a failure status and no token.
package com.huawei.hms.support.api.push;

import com.huawei.hms.api.Api;

public final class HuaweiPush {
    public static final Api<Object> PUSH_API = new Api<>("HuaweiPush.API");
    public static final HuaweiPushApi HuaweiPushApi = new HuaweiPushApi();

    private HuaweiPush() {
    }
}

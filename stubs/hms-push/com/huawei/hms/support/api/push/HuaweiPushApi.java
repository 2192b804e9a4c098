// A stand-in for Huawei HMS push 2.x (com.huawei.hms): token requests answer with a failure status and no token.
package com.huawei.hms.support.api.push;

import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;
import com.huawei.hms.support.api.client.Status;

public class HuaweiPushApi {
    public PendingResult<TokenResult> getToken(HuaweiApiClient client) {
        return new PendingResult<>(new TokenResult(Status.FAILURE, null));
    }

    public void enableReceiveNormalMsg(HuaweiApiClient client, boolean enable) {
    }

    public void enableReceiveNotifyMsg(HuaweiApiClient client, boolean enable) {
    }
}

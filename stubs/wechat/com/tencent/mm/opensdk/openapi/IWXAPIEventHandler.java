// A stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk): signatures the app calls; WeChat is treated as not installed, receives WeChat's requests and responses.
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}

// A stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk): signatures the app calls; WeChat is treated as not installed, a request.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
    public String transaction;
    public String openId;

    public abstract int getType();
}

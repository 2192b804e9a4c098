// A stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk): signatures the app calls; WeChat is treated as not installed, so the handle reports WeChat missing and sends nothing (no payment can happen).
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public final class WXAPIFactory {
    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override public boolean registerApp(String id) { return false; }
            @Override public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) { return false; }
            @Override public boolean sendReq(BaseReq req) { return false; }
            @Override public boolean isWXAppInstalled() { return false; }
            @Override public boolean isWXAppSupportAPI() { return false; }
            @Override public int getWXAppSupportAPI() { return 0; }
        };
    }
}

// A stand-in for the payment wrapper's WeChat Pay entry (com.priridex.pay.api.RxWxPay): it keeps the
// message API that WXPayEntryActivity reads; the WeChat SDK stand-in never pays.
package com.priridex.pay.api;

import android.app.Application;

import com.priridex.pay.api.utils.RxPayUtils;
import com.priridex.pay.api.wx.WXPayBean;
import com.priridex.pay.api.wx.WxPayObservable;
import com.priridex.pay.api.wx.WxPayResult;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.Observable;

public class RxWxPay {
    private static final RxWxPay INSTANCE = new RxWxPay();

    private Application application;
    private WXPayBean payBean;
    private IWXAPI msgApi;

    public static RxWxPay getInstance() {
        return INSTANCE;
    }

    /** The API created for the last order, or null before the first one. */
    public IWXAPI getMsgApi() {
        return msgApi;
    }

    public RxWxPay withWxPayBean(Application application, WXPayBean payBean) {
        this.application = application;
        this.payBean = payBean;
        this.msgApi = WXAPIFactory.createWXAPI(application, payBean == null ? null : payBean.getAppid());
        return this;
    }

    public Observable<WxPayResult> requestPay() {
        return new WxPayObservable(payBean, application, msgApi).compose(RxPayUtils.<WxPayResult>applySchedulers());
    }
}

// A stand-in for the payment wrapper's Alipay entry (com.priridex.pay.api.RxAliPay); the Alipay
// SDK stand-in answers every payment "not paid".
package com.priridex.pay.api;

import android.app.Activity;

import com.priridex.pay.api.ali.AliPayObservable;
import com.priridex.pay.api.ali.AliPayResult;
import com.priridex.pay.api.utils.RxPayUtils;

import io.reactivex.Observable;

public class RxAliPay {
    private Activity activity;
    private String paySign;

    public RxAliPay with(Activity activity, String paySign) {
        this.activity = activity;
        this.paySign = paySign;
        return this;
    }

    public Observable<AliPayResult> requestPay() {
        return new AliPayObservable(activity, paySign).compose(RxPayUtils.<AliPayResult>applySchedulers());
    }
}

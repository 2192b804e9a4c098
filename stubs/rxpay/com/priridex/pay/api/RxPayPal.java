// A stand-in for the payment wrapper's PayPal entry (com.priridex.pay.api.RxPayPal); the PayPal SDK
// stand-in never confirms a payment, so requestPay ends in a PayFailedException.
package com.priridex.pay.api;

import android.app.Application;

import com.priridex.pay.api.paypal.PayPalBean;
import com.priridex.pay.api.paypal.PayPalPayObservable;
import com.priridex.pay.api.utils.RxPayUtils;

import io.reactivex.Observable;

public class RxPayPal {
    private static final RxPayPal INSTANCE = new RxPayPal();

    private Application application;
    private String currencyType;

    public static void init(Application application, String currencyType) {
        INSTANCE.application = application;
        INSTANCE.currencyType = currencyType;
    }

    public static RxPayPal getInstance() {
        return INSTANCE;
    }

    public Observable<PayResult> requestPay(PayPalBean payBean) {
        return new PayPalPayObservable(application, currencyType, payBean)
                .compose(RxPayUtils.checkPayResult())
                .compose(RxPayUtils.<PayResult>applySchedulers());
    }
}

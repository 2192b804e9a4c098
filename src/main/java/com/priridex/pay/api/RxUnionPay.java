/*
 * Builds a UnionPay payment as an Observable of PayResult: with stores the activity and bean, and
 * requestPay wraps them in a UnionPayObservable passed through RxPayUtils' result-check and
 * scheduler transformers.
 */
package com.priridex.pay.api;

import android.app.Activity;

import com.priridex.pay.api.union.UnionPayBean;
import com.priridex.pay.api.union.UnionPayObservable;
import com.priridex.pay.api.utils.RxPayUtils;

import io.reactivex.Observable;

/**
 * 银联支付
 */
public class RxUnionPay {
    private Activity activity;
    private UnionPayBean unionPayBean;

    /**
     * Call before requestPay; the fields are overwritten, so the last call wins.
     */
    public RxUnionPay with(Activity activity, UnionPayBean unionPayBean) {
        this.activity = activity;
        this.unionPayBean = unionPayBean;
        return this;
    }

    public Observable<PayResult> requestPay() {
        return new UnionPayObservable(activity, unionPayBean)
                .compose(RxPayUtils.checkPayResult())
                .compose(RxPayUtils.applySchedulers());
    }
}

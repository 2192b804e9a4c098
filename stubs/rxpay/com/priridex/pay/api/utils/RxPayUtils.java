// A stand-in for the payment wrapper's Rx helpers (com.priridex.pay.api.utils.RxPayUtils).
package com.priridex.pay.api.utils;

import com.priridex.pay.api.PayResult;
import com.priridex.pay.api.exception.PayFailedException;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public final class RxPayUtils {
    private RxPayUtils() {
    }

    /** Passes a paid result on; anything else becomes a PayFailedException. */
    public static ObservableTransformer<PayResult, PayResult> checkPayResult() {
        return upstream -> upstream.flatMap(result -> result != null && result.isSucceed()
                ? Observable.just(result)
                : Observable.<PayResult>error(new PayFailedException(result == null ? "no result" : result.getMsg())));
    }

    /** Runs the payment off the main thread and delivers on it. */
    public static <T> ObservableTransformer<T, T> applySchedulers() {
        return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}

/*
 * Runs an Alipay payment as a one-shot Observable. Subscribing checks the order string and the
 * activity, then calls the Alipay SDK's PayTask.payV2 and emits its result map wrapped in an
 * AliPayResult, followed by completion. Each failure goes through onError, which sends it to the
 * observer unless the subscription was disposed, in which case it goes to RxJavaPlugins. The
 * AliPayDisposable only records a flag that is checked between steps, so it cannot interrupt a
 * payment already in progress.
 */
package com.priridex.pay.api.ali;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.alipay.sdk.app.PayTask;
import com.priridex.pay.api.exception.PayFailedException;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.Map;

public class AliPayObservable extends Observable<AliPayResult> {

    private Activity activity;
    private String paySign;

    public AliPayObservable(Activity activity, String paySign) {
        this.activity = activity;
        this.paySign = paySign;

        Log.d("AliPayObservable","AliPayObservable="+paySign);
    }

    @Override
    protected void subscribeActual(Observer<? super AliPayResult> observer) {
        AliPayDisposable aliPayDisposable = new AliPayDisposable();
        observer.onSubscribe(aliPayDisposable);
        // The observer may dispose inside onSubscribe; nothing is emitted then.
        if (aliPayDisposable.isDisposed()) return;
        if (TextUtils.isEmpty(paySign) && !aliPayDisposable.isDisposed()) {
            onError(observer, aliPayDisposable, aliPayDisposable.isDisposed(), new PayFailedException("paySign  cannot be null"));
            return;
        }
        if ((activity == null || activity.isFinishing()) && !aliPayDisposable.isDisposed()) {// 判断activity是否有效
            onError(observer, aliPayDisposable, aliPayDisposable.isDisposed(),
                    new PayFailedException("activity is null or activity is in finishing "));
            return;
        }
        try {
            if (!aliPayDisposable.isDisposed()) {
                PayTask aliPay = new PayTask(activity);
                // payV2 returns only when the Alipay cashier flow ends, so this blocks the
                // subscribing thread; true asks the SDK to show its loading UI.
                Map<String, String> result = aliPay.payV2(paySign, true);
                observer.onNext(new AliPayResult(result));
                observer.onComplete();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (!aliPayDisposable.isDisposed()) {
                onError(observer, aliPayDisposable, aliPayDisposable.isDisposed(), e);
            }
        }
    }

    /**
     * When isDispose is true the error goes to the global RxJavaPlugins handler. Otherwise it is
     * delivered to the observer, and if the observer's onError itself throws, fatal errors are
     * rethrown and others are reported together with e as a CompositeException.
     */
    private void onError(Observer observer, Disposable d, boolean isDispose, Throwable e) {
        if (isDispose) {
            RxJavaPlugins.onError(e);
        } else {
            if (!d.isDisposed()) {
                try {
                    observer.onError(e);
                } catch (Throwable t) {
                    Exceptions.throwIfFatal(t);
                    RxJavaPlugins.onError(new CompositeException(e, t));
                }
            }
        }
    }

    class AliPayDisposable implements Disposable {
        private boolean isDispose = false;

        @Override
        public void dispose() {
            isDispose = true;
        }

        @Override
        public boolean isDisposed() {
            return isDispose;
        }
    }
    public static boolean isEmpty(@Nullable CharSequence str) {
        if (str == null || str.length() == 0)
            return true;
        else
            return false;
    }
}

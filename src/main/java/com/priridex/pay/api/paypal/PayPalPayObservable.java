/*
 * Wraps a PayPal payment as an Observable of PayResult. Subscribing validates the PayPalBean's
 * required fields and the Application, then hands the bean and currency to
 * PaypalActivity.requestPay with a listener. The result arrives later through that listener,
 * either as PayResult(0, "success") plus completion or as a PayFailedException. The disposable is
 * a plain flag: disposing after launch does not close the PayPal screen, it only suppresses later
 * emissions.
 */
package com.priridex.pay.api.paypal;

import android.app.Application;
import android.util.Log;

import androidx.annotation.Nullable;

import com.priridex.pay.api.PayResult;
import com.priridex.pay.api.exception.PayFailedException;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.plugins.RxJavaPlugins;

public class PayPalPayObservable extends Observable<PayResult> {
    /**
     * An Application context is enough because PaypalActivity.requestPay starts its activity with
     * FLAG_ACTIVITY_NEW_TASK.
     */
    private Application application;
    private PayPalBean payBean;
    private String currencyType;

    public PayPalPayObservable(Application application, String currencyType, PayPalBean payBean) {
        this.payBean = payBean;
        this.application = application;
        this.currencyType = currencyType;
        Log.d("PayPalPayObservable","PayPalPayObservable="+payBean.toString() );
    }

    @Override
    protected void subscribeActual(Observer<? super PayResult> observer) {
        PayPalPayDisposable payPalPayDisposable = new PayPalPayDisposable();
        observer.onSubscribe(payPalPayDisposable);
        if (payPalPayDisposable.isDisposed()) return;
        String emptyStr = ""; //用户不能为空的字段
        // checkisEmpty returns the name of the first missing field, or an empty string when all
        // are present, so a non-empty result becomes the message, e.g. "item_name cannot be null".
        if ((!isEmpty(emptyStr = this.checkisEmpty(payBean))) && !payPalPayDisposable.isDisposed()) {
            onError(observer, payPalPayDisposable, payPalPayDisposable.isDisposed(), new PayFailedException(emptyStr + " cannot be null"));
            return;
        }
        if ((!payPalPayDisposable.isDisposed()) && application == null) {
            onError(observer, payPalPayDisposable, payPalPayDisposable.isDisposed(), new PayFailedException("application cannot be null"));
            return;
        }
        // subscribeActual returns right after launching the activity. PaypalActivity stores the
        // listener statically, so a second subscription made before this one finishes replaces it.
        PaypalActivity.requestPay(application, payBean, currencyType, new PaypalActivity.PayListener() {
            @Override
            public void onPaySuccess() {
                if (!payPalPayDisposable.isDisposed()) {
                    observer.onNext(new PayResult(0, "success"));
                    observer.onComplete();
                }
            }

            @Override
            public void onPayFail() {
                if (!payPalPayDisposable.isDisposed()) {
                    observer.onError(new PayFailedException("paypal pay failed"));
                }
            }
        });
    }

    class PayPalPayDisposable implements Disposable {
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

    /**
     * Fields are checked in a fixed order (config_environment, amount, item_name, invoice_number,
     * currency_code, config_client_id, custom) and only the first empty one is reported; amount is
     * turned into a string before the test.
     */
    private String checkisEmpty(PayPalBean payPalBean) {
        String nullStr = "";
        if (isEmpty(payPalBean.getConfig_environment())) {
            nullStr = "config_environment";
        } else if (isEmpty("" + payPalBean.getAmount())) {
            nullStr = "amount";
        } else if (isEmpty(payPalBean.getItem_name())) {
            nullStr = "item_name";
        } else if (isEmpty(payPalBean.getInvoice_number())) {
            nullStr = "invoice_number";
        } else if (isEmpty(payPalBean.getCurrency_code())) {
            nullStr = "currency_code";
        } else if (isEmpty(payPalBean.getConfig_client_id())) {
            nullStr = "config_client_id";
        } else if (isEmpty(payPalBean.getCustom())) {
            nullStr = "custom";
        }
        return nullStr;
    }

    /**
     * True for null or zero-length text.
     */
    public static boolean isEmpty(@Nullable CharSequence str) {
        if (str == null || str.length() == 0)
            return true;
        else
            return false;
    }
}

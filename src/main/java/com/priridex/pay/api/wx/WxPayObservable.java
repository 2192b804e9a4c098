/*
 * An RxJava Observable that starts one WeChat payment per subscription and emits its result. On
 * subscribe it gives the observer a flag-based disposable, checks the required WXPayBean fields
 * and the context, then installs a listener on WXPayEntryActivity that turns the payment response
 * into a WxPayResult followed by completion, or into a PayFailedException. It registers the bean's
 * app id, emits result code -7 and completes when the installed WeChat reports too low an API
 * level, and otherwise builds a PayReq from the bean and sends it. The result arrives later
 * through WXPayEntryActivity's callback.
 */
package com.priridex.pay.api.wx;

import android.content.Context;
import android.util.Log;

import androidx.annotation.Nullable;

import com.priridex.pay.api.exception.PayFailedException;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.plugins.RxJavaPlugins;

public class WxPayObservable extends Observable<WxPayResult> {

    private Context       context;
    private IWXAPI        msgApi;
    private WXPayBean payBean;

    public WxPayObservable(WXPayBean bean, Context context, IWXAPI msgApi) {
        this.payBean = bean;
        this.context = context;
        this.msgApi = msgApi;
        // bean.toString() is called here, so a null bean throws in the constructor.
        Log.d("WxPayObservable","WxPayObservable="+bean.toString());
    }

    @Override
    protected void subscribeActual(final Observer<? super WxPayResult> observer) {
        // Disposing only sets a flag; it cancels no payment already sent, it just stops later
        // emissions to the observer.
        final WXPayDisposable disposable = new WXPayDisposable();
        observer.onSubscribe(disposable);
        if (disposable.isDisposed()) {
            return;
        }
        // Gets the name of the first missing field, or an empty string when all checked fields are
        // set.
        String emptyField = checkisEmpty(payBean);
        if (!isEmpty(emptyField) && !disposable.isDisposed()) {
            // For example, a bean with a null noncestr fails with "noncestr cannot be null" and
            // nothing is sent.
            onError(observer, disposable, disposable.isDisposed(), new PayFailedException(emptyField + " cannot be null"));
            return;
        }

        if (context == null && !disposable.isDisposed()) {
            onError(observer, disposable, disposable.isDisposed(), new PayFailedException("you have not init the WxPay in your Application!"));
            return;
        }

        // Installed before sendReq so the listener is in place when the result activity calls
        // back; since the listener is static, a newer subscription replaces this one.
        WXPayEntryActivity.setPayListener(new WXPayEntryActivity.WXPayListener() {
            @Override
            public void onPaySuccess(BaseResp resp) {
                // Any non-null response goes to onNext whatever its errCode, so the subscriber
                // reads success, cancel or failure from WxPayResult rather than from an error.
                if (resp!=null){
                    if (!disposable.isDisposed()) {
                        observer.onNext(new WxPayResult(resp.errCode));
                        observer.onComplete();
                    }
                } else {
                    if (!disposable.isDisposed()) {
                        onError(observer, disposable, disposable.isDisposed(), new PayFailedException("payed fail"));
                    }
                }
            }

            @Override
            public void onPayFail() {
                if (!disposable.isDisposed()) {
                    onError(observer, disposable, disposable.isDisposed(), new PayFailedException("payed fail"));
                }
            }
        });
        msgApi.registerApp(payBean.getAppid());
        // installed WeChat is too old to support payment
        if (msgApi.getWXAppSupportAPI() < 570425345) {
            if (!disposable.isDisposed()) {
                // Reported as a normal result followed by completion, not as an error, and no
                // request is sent.
                observer.onNext(new WxPayResult(-7));
                observer.onComplete();
            }
            return;
        }
        // packageValue and extData are copied without being checked, so they may be empty in the
        // request.
        PayReq request = new PayReq();
        request.appId = payBean.getAppid();
        request.partnerId = payBean.getPartnerid();
        request.prepayId = payBean.getPrepayid();
        request.packageValue = payBean.getPackageValue();
        request.nonceStr = payBean.getNoncestr();
        request.timeStamp = payBean.getTimestamp();
        request.sign = payBean.getSign();
        request.extData = payBean.getExtData();
        msgApi.sendReq(request);
    }

    /**
     * If isDisposed is true the error goes to the global RxJavaPlugins handler; otherwise it goes
     * to the observer, and anything the observer's onError throws is rethrown if fatal or else
     * sent to the global handler together with the original error.
     */
    private void onError(Observer<? super WxPayResult> observer, Disposable d, boolean isDisposed, Throwable t) {
        if (isDisposed) {
            RxJavaPlugins.onError(t);
        } else if (!d.isDisposed()) {
            try {
                observer.onError(t);
            } catch (Throwable r) {
                Exceptions.throwIfFatal(r);
                RxJavaPlugins.onError(new CompositeException(t, r));
            }
        }
    }


    /**
     * Checks in the fixed order appid, partnerid, noncestr, timestamp, prepayid, sign, so only the
     * first missing field is reported.
     */
    private String checkisEmpty(WXPayBean bean) {
        if (isEmpty(bean.getAppid())) {
            return "appid";
        } else if (isEmpty(bean.getPartnerid())) {
            return "partnerid";
        } else if (isEmpty(bean.getNoncestr())) {
            return "noncestr";
        } else if (isEmpty(bean.getTimestamp())) {
            return "timestamp";
        } else if (isEmpty(bean.getPrepayid())) {
            return "prepayid";
        } else if (isEmpty(bean.getSign())) {
            return "sign";
        }
        return "";
    }


    /**
     * True for null or zero-length text; a string of spaces counts as set.
     */
    public static boolean isEmpty(@Nullable CharSequence str) {
        return str == null || str.length() == 0;
    }

    /**
     * Inner class; its flag starts false, is set only by dispose and is never reset.
     */
    class WXPayDisposable implements Disposable {

        private boolean disposed;

        public WXPayDisposable() {
            this.disposed = false;
        }

        @Override
        public void dispose() {
            disposed = true;
        }

        @Override
        public boolean isDisposed() {
            return disposed;
        }
    }
}

/*
 * Wraps a UnionPay web payment as an Observable of PayResult. Subscribing checks the bean's param,
 * charsetName and url, and the activity, then launches UnionActivity through requestUnionPay with
 * a listener. subscribeActual returns at once, and the result arrives later as PayResult(0,
 * "success") plus completion, or as a PayFailedException when the user leaves the page with back.
 * Disposing only sets a flag and does not close the page.
 */
package com.priridex.pay.api.union;

import android.app.Activity;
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

public class UnionPayObservable extends Observable<PayResult> {
    private Activity activity;
    private UnionPayBean unionPayBean;

    public UnionPayObservable(Activity activity, UnionPayBean unionPayBean) {
        this.activity = activity;
        this.unionPayBean = unionPayBean;
        Log.d("UnionPayObservable", "UnionPayObservable=" + unionPayBean.toString());
    }

    @Override
    protected void subscribeActual(Observer<? super PayResult> observer) {
        UnionDisposable unionDisposable = new UnionDisposable();
        observer.onSubscribe(unionDisposable);
        if (unionDisposable.isDisposed()) return;
        String emptyStr = ""; //用户不能为空的字段
        // A non-empty name from checkisEmpty becomes the message; e.g. a null charsetName gives
        // "charsetName cannot be null".
        if ((!isEmpty(emptyStr = this.checkisEmpty(unionPayBean))) && !unionDisposable.isDisposed()) {
            onError(observer, unionDisposable, unionDisposable.isDisposed(), new PayFailedException(emptyStr + " cannot be null"));
            return;
        }
        if (!unionDisposable.isDisposed()) {
            if (activity == null || activity.isFinishing()) {
                onError(observer, unionDisposable, unionDisposable.isDisposed(),
                        new PayFailedException("activity is null activity is finishing"));
                return;
            }
        }

        // The activity is the Context for startActivity; the bean's three strings become the
        // intent extras UnionActivity requires.
        UnionActivity.requestUnionPay(activity, unionPayBean.getParam(), unionPayBean.getUrl(), unionPayBean.getCharsetName(), new UnionActivity.UnionPayListener() {
            @Override
            public void onPaySuccess() {
                observer.onNext(new PayResult(0, "success"));
                observer.onComplete();
            }

            @Override
            public void onPayFail() {
                // Passes the current disposal state, so after dispose the error goes to
                // RxJavaPlugins.onError instead of the observer.
                onError(observer, unionDisposable, unionDisposable.isDisposed(), new PayFailedException("paypal pay failed"));
            }
        });
    }

    class UnionDisposable implements Disposable {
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

    /**
     * Disposed errors go to the global handler; otherwise the observer gets onError, and an
     * exception thrown by that call is rethrown if fatal or else reported with e as a
     * CompositeException.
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

    /**
     * Returns the first missing field in the order param, charsetName, url, or an empty string
     * when all three are set.
     */
    private String checkisEmpty(UnionPayBean unionPayBean) {
        String nullStr = "";
        if (isEmpty(unionPayBean.getParam())) {
            nullStr = "param";
        } else if (isEmpty(unionPayBean.getCharsetName())) {
            nullStr = "charsetName";
        } else if (isEmpty(unionPayBean.getUrl())) {
            nullStr = "url";
        }
        return nullStr;
    }

    public static boolean isEmpty(@Nullable CharSequence str) {
        if (str == null || str.length() == 0)
            return true;
        else
            return false;
    }
}

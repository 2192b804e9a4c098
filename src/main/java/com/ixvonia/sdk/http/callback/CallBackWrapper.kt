/*
 * Adapts RxJava-style callbacks to a UKCallBack. A success forwards the value to onSuccess. A
 * failure is first turned into an ApiException, then reported through both onError overloads. If
 * it matches ACCOUNT_INVALID, onAccountInvalid also fires, and onCompleted runs last. A null
 * ukCallBack turns every handler into a no-op.
 */
package com.ixvonia.sdk.http.callback

import com.ixvonia.sdk.http.base.ResponseCode
import com.ixvonia.sdk.http.exception.ApiException

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer

open class CallBackWrapper<T>(var ukCallBack: UKCallBack<T>?) {
    //成功
    var onNext: Consumer<T>

    //失败
    var onError: Consumer<Throwable> = Consumer { e ->
        val handleException = ApiException.handleException(e)
        ukCallBack?.onError(handleException.code.toString(), handleException.message.toString()) ///对外错误回调
        ukCallBack?.onError(handleException) ///对外错误回调
        // This runs after both error callbacks, so subclasses see the error before the account
        // notice.
        if (ResponseCode.ACCOUNT_INVALID == handleException.code) {
            ukCallBack?.onAccountInvalid()
        }
        ukCallBack?.onCompleted()
    }

    //结束
    var onComplete: Action = Action {
        ukCallBack?.onCompleted()
    }

    //请求开始
    var onSubscribe: Consumer<Disposable> = Consumer { }

    /**
     * onNext has no initializer, so it must be assigned here before use.
     */
    init {
        onNext = Consumer { o: T ->
            ukCallBack?.onSuccess(o)
        }
    }
}

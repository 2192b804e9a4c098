/*
 * Error step for an RxJava chain: any Throwable is passed through
 * JsonExceptionUtil.handleException and re-emitted as an error Observable, so the stream still
 * ends in error.
 */
package com.ixvonia.sdk.common.func;

import com.ixvonia.sdk.common.utils.JsonExceptionUtil;

import io.reactivex.Observable;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;

/**
 * des: 业务线通用错误功能
 */

public class BaseBeanErrorFunc<T> implements Function<Throwable, Observable<T>> {
    @Override
    public Observable<T> apply(@NonNull Throwable e) throws Exception {
        return Observable.error(JsonExceptionUtil.handleException(e));
    }
}

package com.ixvonia.sdk.common.func;

import android.text.TextUtils;

import com.ixvonia.sdk.common.basebean.glocalme.BaseResponse;
import com.ixvonia.sdk.common.http.exception.RxNetException;
import com.ixvonia.sdk.http.exception.ServerException;

import io.reactivex.functions.Function;

/**
 * Passes a reply that is itself the bean (no data envelope) when its code is "00000000"; the same
 * errors as BaseBeanDataFunc otherwise.
 */
public class BaseBeanFunc<T extends BaseResponse> implements Function<T, T> {

    @Override
    public T apply(T response) throws Exception {
        if (response == null) {
            throw new RxNetException(new NullPointerException(), "1010,response is null");
        }
        if (TextUtils.isEmpty(response.getResultCode())) {
            throw new RxNetException(new RuntimeException("PARSE_ERROR"), "1001,result code is null");
        }
        if (!response.getResultCode().equalsIgnoreCase("00000000")) {
            throw new ServerException(response.getResultCode(), response.getResultDesc() + "");
        }
        return response;
    }
}

package com.ixvonia.sdk.common.basebean.glocalme;

/** A BSS reply carrying data; BaseBeanDataFunc unwraps it. */
public class BaseResponseData<T> extends BaseResponse {
    private T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}

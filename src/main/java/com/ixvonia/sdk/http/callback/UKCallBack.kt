/*
 * Base callback whose methods are all empty, so subclasses override only the events they need. The
 * wrapper calls onCompleted after errors too, not just after normal completion.
 */
package com.ixvonia.sdk.http.callback

import com.ixvonia.sdk.http.exception.ApiException

open class UKCallBack<T> {
    //成功
    open fun onSuccess(data: T) {}

    //失败
    open fun onError(apiException: ApiException) {}

    open fun onError(code: String, message: String) {}

    //结束
    open fun onCompleted() {}

    //账户失效
    open fun onAccountInvalid() {}
}

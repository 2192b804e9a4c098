package com.ixvonia.sdk.common.callback

import com.ixvonia.sdk.http.callback.UKCallBack

/** The callback of the GM (BSS app) calls: the same hooks as UKCallBack. */
open class UCCallback<T> : UKCallBack<T>()

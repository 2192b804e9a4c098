package com.ixvonia.sdk.common.utils

import com.ixvonia.sdk.http.exception.ApiException

/** Turns any failure of a GM call into the ApiException callers get (see ApiException.handleException). */
object JsonExceptionUtil {
    @JvmStatic
    fun handleException(e: Throwable): ApiException = ApiException.handleException(e)
}

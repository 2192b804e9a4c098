/*
 * An Rx mapping step that lets a TS result through only when its code equals "200". Any other code
 * throws a ServerException that carries the server's code and message.
 */
package com.ixvonia.sdk.http.func

import android.text.TextUtils

import com.ixvonia.sdk.common.http.exception.ErrorCode
import com.ixvonia.sdk.http.base.TSResult
import com.ixvonia.sdk.http.exception.ServerException

import io.reactivex.functions.Function

class FilterTSResultFunc<T> : Function<TSResult<T>, TSResult<T>> {

    override fun apply(t: TSResult<T>): TSResult<T> {
        // A missing or empty code raises a parser error instead.
        if (TextUtils.isEmpty(t.code)) {
            throw ServerException(
                ErrorCode.ERROR_PARSER.code.toString(),
                "PARSE_ERRORresult code is null"
            )
        }
        if (!t.code.equals("200", ignoreCase = true)) {
            throw ServerException(t.code, t.message)
        }

        return t
    }
}

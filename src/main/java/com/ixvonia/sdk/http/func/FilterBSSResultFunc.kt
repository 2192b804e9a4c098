/*
 * An Rx mapping step that lets a BSS result through only when its result code is "0" or
 * "00000000", case-insensitively. Any other code throws a ServerException for
 * ApiException.handleException to map.
 */
package com.ixvonia.sdk.http.func

import android.text.TextUtils

import com.ixvonia.sdk.common.http.exception.ErrorCode
import com.ixvonia.sdk.http.base.BSSResult
import com.ixvonia.sdk.http.exception.ServerException

import io.reactivex.functions.Function

class FilterBSSResultFunc<T> : Function<BSSResult<T>, BSSResult<T>> {
    override fun apply(t: BSSResult<T>): BSSResult<T> {
        // A null or empty code becomes a parser error.
        if (TextUtils.isEmpty(t.resultCode)) {
            throw ServerException(
                ErrorCode.ERROR_PARSER.code.toString(),
                "PARSE_ERRORresult code is null"
            )
        }
        if (!t.resultCode.equals("0", ignoreCase = true) && !t.resultCode.equals("00000000", ignoreCase = true)) {
            throw ServerException(t.resultCode, t.resultDesc)
        }
        return t
    }
}

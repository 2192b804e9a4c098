/*
 * Holds one response envelope (result code, stream number, description and typed payload), each
 * nullable until assigned.
 */
package com.ixvonia.sdk.http.base

import android.text.TextUtils

class BSSResult<T> {
    var resultCode: String? = null
    var streamNo: String? = null
    var resultDesc: String? = null
    var data: T? = null

    override fun toString(): String {
        return "Result(resultCode=$resultCode, streamNo=$streamNo, resultDesc=$resultDesc, data=$data)"
    }

    companion object {
        fun isDviceLimit(code: String): Boolean {
            // True only when the code exactly matches this fixed string.
            return TextUtils.equals("04006005", code)
        }
    }
}

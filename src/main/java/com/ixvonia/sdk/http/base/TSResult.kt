/*
 * Holds a response envelope of code, message and typed payload, each nullable until assigned.
 */
package com.ixvonia.sdk.http.base

class TSResult<T> {
    var code: String? = null
    var message: String? = null
    var data: T? = null

    override fun toString(): String {
        return "TsResult(code=$code, message=$message, data=$data)"
    }
}

/*
 * Generic mutable holder for a server reply: result code and description, stream number, access
 * token, typed data, url and params. toString prints every field except params.
 */
package com.ixvonia.simbox.http

class Result<T> {
    var resultCode: String? = null
    var streamNo: String? = null
    var accessToken: String? = null
    var resultDesc: String? = null
    var data: T? = null
    var url: String? = null
    var params: String? = null
    override fun toString(): String {
        return "Result(resultCode=$resultCode, " +
                "streamNo=$streamNo, " +
                "accessToken=$accessToken, " +
                "resultDesc=$resultDesc, " +
                "data=$data, " +
                "url=$url)"
    }

}

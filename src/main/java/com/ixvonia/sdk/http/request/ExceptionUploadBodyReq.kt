/*
 * A body for reporting a failed request: an error code, the request URL, and untyped error data
 * and parameters.
 */
package com.ixvonia.sdk.http.request

class ExceptionUploadBodyReq {

    var errorCode: String = ""
    var url: String = ""
    var errorData: Any? = null
    var params: Any? = null

    constructor()
    constructor(errorCode: String, errorData: Any?, params: Any?, url: String) {
        this.errorCode = errorCode
        this.errorData = errorData
        this.params = params
        this.url = url
    }

}

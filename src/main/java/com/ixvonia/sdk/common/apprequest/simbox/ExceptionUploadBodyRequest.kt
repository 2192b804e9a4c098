package com.ixvonia.sdk.common.apprequest.simbox

/**
 * 异常日志上传结构 body
 */
class ExceptionUploadBodyRequest {
    /**
     * 错误码
     */
    var errorCode: String = ""
    /**
     * 请求地址
     */
    var url: String = ""
    /**
     * 异常日志数据
     */
    var errorData: Any? = null
    /**
     * 参数
     */
    var params: Any? = null

    /**
     * With no arguments, errorCode and url stay empty strings and errorData and params stay null.
     */
    constructor() : super() {}

    /***
     * constructor
     * @param errorCode errorCode
     * @param errorData errorData
     * @param params params
     * @param url url
     */
    constructor(errorCode: String, errorData: Any?, params: Any?, url: String) : this() {
        // errorData and params accept any object or null and are stored as passed.
        this.errorCode = errorCode
        this.errorData = errorData
        this.params = params
        this.url = url
    }

}

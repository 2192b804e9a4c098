package com.ixvonia.simbox.business.message.bean

/**
 * The token ties this result back to the message it reports on.
 */
data class Msg(
    var errorCode : String?,//错误码信息
    var imsi : String,//cps serviceCode
    var phone_num : String,//呼叫方
    var result : String,//消息结果
    var token : String //短信的唯一标识,这个id由应用程序定义,并用于数据报告
)

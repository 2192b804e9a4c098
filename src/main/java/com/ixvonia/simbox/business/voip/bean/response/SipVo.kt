/*
 * Adds an account type and a mail field to the same phone, SIP and location fields that
 * SipPhoneVoRes has.
 */
package com.ixvonia.simbox.business.voip.bean.response

/**
 * accountType defaults to SipVoType.TYPE_PHONE when it is omitted.
 */
data class SipVo(

    var accountType:Int=SipVoType.TYPE_PHONE,

    var mail:String?=null,

    //国家码
    var countryCode: String?=null,

    //手机号
    var phone: String?=null,

    //觅伴号
    var glocalMePhone: String?=null,

    //SIP号码
    var sipCode:String?=null,

    //用户id
    var customerId:String?=null,

    //运营商名称
    var carrierName:String?=null,

    //地理位置
   var geoLocation:String?=null

)

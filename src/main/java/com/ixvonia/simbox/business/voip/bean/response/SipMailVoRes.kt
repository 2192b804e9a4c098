package com.ixvonia.simbox.business.voip.bean.response

/**
 * Every field is nullable and defaults to null, so check each one before use.
 */
data class SipMailVoRes (
    var mail:String? = null,//	string	用户邮箱
    var sipCode:String? = null,//	string	明通账号
    var customerId:String? = null,//	string	客户ID
    var carrierName:String? = null,//	string	用户运营商
    var geoLocation:String? = null,//	string	用户归属地
)

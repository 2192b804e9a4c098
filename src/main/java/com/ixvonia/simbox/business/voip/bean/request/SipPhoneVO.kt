/*
 * Holds one nullable country code and phone number pair for the contact lookup request.
 */
package com.ixvonia.simbox.business.voip.bean.request

data class SipPhoneVO (
    var countryCode:String? = null,//	string	国家编码
    var phone:String? = null,//	string	联系人电话号码
) {
    override fun toString(): String = "SipPhoneVORes(countryCode=$countryCode, phone=$phone)"
}

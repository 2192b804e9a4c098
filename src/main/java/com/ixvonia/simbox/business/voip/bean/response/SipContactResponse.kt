/*
 * Holds the lookup reply; either list stays null unless the reply fills it.
 */
package com.ixvonia.simbox.business.voip.bean.response

data class SipContactResponse (
    var sipPhoneVOList:List<SipPhoneVoRes>? = null,//	array	按手机号匹配到的服务号码返回的用户信息
    var sipMailVOList:List<SipMailVoRes>? = null,//	array	按邮箱匹配到的服务号码返回的用户信息
)

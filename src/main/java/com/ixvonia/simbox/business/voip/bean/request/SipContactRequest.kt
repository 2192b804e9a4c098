/*
 * Builds the contact lookup request body, taking session and locale fields from shared app state
 * and leaving both lists null unless the caller supplies them.
 */
package com.ixvonia.simbox.business.voip.bean.request

import com.ixvonia.sdk.UKSDKManager
import com.ixvonia.simbox.business.language.SimboxLanguageManager
import com.ixvonia.simbox.constants.Constants
import com.ixvonia.simbox.http.CommonParamUtil

/**
 * Defaults are read at each construction, so a request carries the stream number, partner, user
 * and language current when it was built.
 */
data class SipContactRequest (
    var streamNo:String? = CommonParamUtil.streamNo,//	String	流水号码
    var partnerCode:String? = Constants.environment.sbConfig.partnerCode,// String 合作商编码
    var loginCustomerId:String? = UKSDKManager.getUserManager().userInfo.userId,// String 登录的用户ID
    var langType:String? = SimboxLanguageManager.getLangTypeUpType(),// String 语言编码
    var sipPhoneVOList:List<SipPhoneVO>? = null,// List 电话号码簿对象
    var sipMailVOList:List<SipMailVO>? = null,// List 邮件簿对象
)

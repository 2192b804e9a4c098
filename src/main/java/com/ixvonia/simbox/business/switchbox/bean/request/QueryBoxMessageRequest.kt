package com.ixvonia.simbox.business.switchbox.bean.request

import com.ixvonia.sdk.UKSDKManager
import com.ixvonia.simbox.business.language.SimboxLanguageManager
import com.ixvonia.simbox.constants.Constants
import com.ixvonia.simbox.http.CommonParamUtil

// 查询盒子信息
data class QueryBoxMessageRequest(
    val imei : String,                      //盒子imei
    val langType : String = SimboxLanguageManager.getLangTypeUpType(),         //语言类型
    val loginCustomerId : String = UKSDKManager.userManager.getUserInfo().userId,                 //客户id
    val partnerCode : String = Constants.environment.partnerCode,                       //伙伴code
    val streamNo : String = CommonParamUtil.getStreamNo(),                             //流水号
    val timestamp : Long = System.currentTimeMillis()                          //时间戳
)

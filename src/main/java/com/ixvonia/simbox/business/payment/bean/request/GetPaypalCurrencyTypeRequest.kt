/*
 * Body for PayApi.getPaypalCurrencyType that carries only identity and authentication fields and
 * no order data. Each field is either fixed or read when the instance is created, so build it
 * right before the call.
 */
package com.ixvonia.simbox.business.payment.bean.request

import com.ixvonia.sdk.UKSDKManager
import com.ixvonia.simbox.http.CommonParamUtil

class GetPaypalCurrencyTypeRequest {
    //唯一流水号
    var streamNo: String = CommonParamUtil.streamNo
    var partnerCode: String? = "UKAPP"
    //登录用户名
    var loginCustomerId: String? = UKSDKManager.getUserManager().userInfo.userId
    //运营商编码
    var mvnoCode: String? = CommonParamUtil.mvnoCode

    //鉴权信息
    var authType:String? = "TOKEN"  //鉴权类型
    var merchantCode:String? = "06"  //商家主体
    var sign:String? = null


    //App信息
    var accessToken:String? = UKSDKManager.getUserManager().accessToken   //token信息


    /**
     * The access token is masked as '...' in this string.
     */
    override fun toString(): String {
        return "GetPaypalCurrencyTypeRequest(streamNo='$streamNo', accessToken=..., partnerCode=$partnerCode, loginCustomerId=$loginCustomerId, mvnoCode=$mvnoCode, authType=$authType, merchantCode=$merchantCode, sign=$sign)"
    }


}

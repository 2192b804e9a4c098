/*
 * Body for PayApi.getPaypalCredential. The user id, access token, streamNo and mvnoCode are read
 * once at construction, so build a new instance per payment. The order fields are left to the
 * caller, while orderDesc, source, authType and merchantCode start from fixed strings.
 */
package com.ixvonia.simbox.business.payment.bean.request

import com.ixvonia.sdk.UKSDKManager
import com.ixvonia.simbox.http.CommonParamUtil

class GetPaypalCredentialRequest {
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

    var orderSN:String?= null
    /**
     * A Double field cannot be null, so an unset amount stays 0.0.
     */
    var amount:Double = 0.0  //金额
    var currencyType:String? = null
    var orderDesc:String? = "success"

    var ipAddress:String? = null   //用户设备ip

    var source:String? = "SDK"     //下单渠道
    var goodsType:String? = null
    var notifyUrl:String? = null   //异步回调地址
    var returnUrl:String? = null   //同步回调地址

    var busiCustom: String? = null        //商家扩展字段
    var cancelUrl:String? = null  //取消返回地址

    /**
     * accessToken is printed as '...', while sign and all other fields appear in full.
     */
    override fun toString(): String {
        return "GetPaypalCredentialRequest(streamNo='$streamNo', accessToken=..., partnerCode=$partnerCode, loginCustomerId=$loginCustomerId, mvnoCode=$mvnoCode, authType=$authType, merchantCode=$merchantCode, sign=$sign, orderSN=$orderSN, amount=$amount, ipAddress=$ipAddress, currencyType=$currencyType, orderDesc=$orderDesc, source=$source, goodsType=$goodsType, notifyUrl=$notifyUrl, returnUrl=$returnUrl, busiCustom=$busiCustom, cancelUrl=$cancelUrl)"
    }

}

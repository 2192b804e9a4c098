/*
 * Body for PayApi.getAlipayCredential. The user id, access token, streamNo and mvnoCode are
 * captured at construction, so a request built before login or kept across a token change carries
 * the old values. Build a fresh instance for each payment, and fill orderSN, amount and
 * currencyType before sending it.
 */
package com.ixvonia.simbox.business.payment.bean.request

import com.ixvonia.sdk.UKSDKManager
import com.ixvonia.simbox.http.CommonParamUtil

class GetAlipayCredentialRequest {
    //唯一流水号
    var streamNo: String = CommonParamUtil.streamNo
    var partnerCode: String? = "UKAPP"
    //登录用户名
    var loginCustomerId: String? = UKSDKManager.getUserManager().userInfo.userId
    //运营商编码
    var mvnoCode: String? = CommonParamUtil.mvnoCode


    //订单信息
    var orderSN:String?= null
    /**
     * A Double field cannot be null, so an unset amount remains 0.0.
     */
    var amount:Double = 0.0  //金额
    var ipAddress:String? = null   //用户设备ip
    //金额单位
    var currencyType:String? = null  //币种编码
    var orderDesc:String? = "success" //订单描述

    var source:String? = "SDK"     //下单渠道

    //鉴权信息
    var authType:String? = "TOKEN"  //鉴权类型
    var merchantCode:String? = "06"  //商家主体
    var sign:String? = null        //签名
    var goodsType:String? = null

    //APP信息
    var accessToken:String? = UKSDKManager.getUserManager().accessToken   //token信息

    var busiCustom:String? = null   //商家扩展字段

    var returnUrl:String? = null   //同步回调地址
    var notifyUrl:String? = null   //异步回调地址

    /**
     * Prints every field but shows accessToken as '...', which keeps the token out of this text
     * while sign and the other fields appear in full.
     */
    override fun toString(): String {
        return "GetAlipayCredentialRequest(streamNo='$streamNo', partnerCode=$partnerCode, loginCustomerId=$loginCustomerId, mvnoCode=$mvnoCode, orderSN=$orderSN, amount=$amount, ipAddress=$ipAddress, currencyType=$currencyType, orderDesc=$orderDesc, source=$source, authType=$authType, merchantCode=$merchantCode, sign=$sign, goodsType=$goodsType, accessToken=..., busiCustom=$busiCustom, returnUrl=$returnUrl, notifyUrl=$notifyUrl)"
    }

}

/*
 * Holds the fields of a request for a Weixin payment credential, with the partner, auth, merchant,
 * source and description fields filled in ahead of time and the order fields left for the caller
 * to set.
 */
package com.ixvonia.simbox.business.payment.bean.request

import com.ixvonia.sdk.UKSDKManager
import com.ixvonia.simbox.http.CommonParamUtil

class GetWeixinCredentialRequest {
    var streamNo: String = CommonParamUtil.getStreamNo()
    var partnerCode: String? = "UKAPP"
    /**
     * The user id here and the access token below are read from the user manager once, when the
     * object is built, so build it after login and build a new one if the user changes.
     */
    var loginCustomerId: String? = UKSDKManager.getUserManager().userInfo.userId
    var mvnoCode: String? = CommonParamUtil.getMvnoCode()
    var authType: String? = "TOKEN"
    var merchantCode: String? = "07"
    /**
     * The sign and order fields start null, and amount starts at 0.0, until the caller sets them.
     */
    var sign: String? = null
    var orderSN: String? = null
    var amount: Double = 0.0
    var ipAddress: String? = null
    var orderDesc: String? = "success"
    var currencyType: String? = null
    var source: String? = "APP"
    var version: String? = null
    var notifyUrl: String? = null
    var goodsType: String? = null
    var accessToken: String? = UKSDKManager.getUserManager().accessToken

    var busiCustom: String? = null
    var openId: String? = null
    var productId: String? = null
    var sceneInfo: String? = null

    // The access token is left out of the output.
    override fun toString(): String {
        return "GetWeixinCredentialRequest(streamNo='$streamNo', partnerCode=$partnerCode, loginCustomerId=$loginCustomerId, mvnoCode=$mvnoCode, authType=$authType, merchantCode=$merchantCode, sign=$sign, orderSN=$orderSN, amount=$amount, ipAddress=$ipAddress, orderDesc=$orderDesc, currencyType=$currencyType, source=$source, version=$version, notifyUrl=$notifyUrl, goodsType=$goodsType, accessToken=..., busiCustom=$busiCustom, openId=$openId, productId=$productId, sceneInfo=$sceneInfo)"
    }

}

/*
 * Body for paying an order from the wallet balance. The common fields are filled from shared
 * parameters and the current user when the instance is built, and the caller sets orderSN,
 * currencyType and orderDesc.
 */
package com.ixvonia.simbox.business.payment.bean.request

import com.ixvonia.sdk.UKSDKManager
import com.ixvonia.simbox.http.CommonParamUtil

/**
 * 钱包支付接口
 */
class DoPayByBalanceRequest {
    //唯一流水号
    var streamNo: String? = CommonParamUtil.streamNo
    var partnerCode: String? = "UKAPP"
    //登录用户名
    var loginCustomerId: String? = UKSDKManager.getUserManager().userInfo.userId
    //运营商编码
    var mvnoCode: String? = CommonParamUtil.mvnoCode

    var orderSN:String? = null
    var currencyType:String? = null
    var orderDesc:String? = null

    override fun toString(): String {
        return "DoPayByBalanceRequest(streamNo=$streamNo, partnerCode=$partnerCode, loginCustomerId=$loginCustomerId, mvnoCode=$mvnoCode, orderSN=$orderSN, currencyType=$currencyType, orderDesc=$orderDesc)"
    }
}

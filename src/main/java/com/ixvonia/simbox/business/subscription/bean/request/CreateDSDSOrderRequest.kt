/*
 * Request body for creating an order. It uses the same construction-time defaults as package
 * activation, plus fixed channelType and orderType codes. Currency, payment method, order mark,
 * promotion code, order item and imei start as null and must be set by the caller when needed.
 */
package com.ixvonia.simbox.business.subscription.bean.request

import com.ixvonia.sdk.UKSDKManager
import com.ixvonia.simbox.http.CommonParamUtil

class CreateDSDSOrderRequest(
        var streamNo:String? = CommonParamUtil.streamNo,
        var partnerCode:String? = "UKAPP",
        var channelType:String? ="SIMBOX",
        var loginCustomerId: String? = UKSDKManager.userManager.userInfo.userId,
        var langType:String? = CommonParamUtil.langType,
        var currencyType:String? =null,
        var orderType:String? ="BUYPKG",
        var payMethod:String? =null,
        var orderMark:String? =null,
        var promotionCode:String? =null,
        var orderItemVo:OrderItemVo? =null,
        var imei:String? =null
) {
    /**
     * orderItemVo is shown through its own toString.
     */
    override fun toString(): String {
        return "CreateDSDSOrderRequest(streamNo=$streamNo, partnerCode=$partnerCode, channelType=$channelType, loginCustomerId=$loginCustomerId, langType=$langType, currencyType=$currencyType, orderType=$orderType, payMethod=$payMethod, orderMark=$orderMark, promotionCode=$promotionCode, orderItemVo=$orderItemVo, imei=$imei)"
    }
}

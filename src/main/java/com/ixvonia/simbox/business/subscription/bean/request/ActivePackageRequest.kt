/*
 * Request body for activating a package. streamNo, langType and the user id are read when the
 * instance is built. partnerCode and discType default to fixed codes, and orderRelationId and
 * goodsCode stay null unless the caller sets them.
 */
package com.ixvonia.simbox.business.subscription.bean.request

import com.ixvonia.sdk.UKSDKManager
import com.ixvonia.simbox.http.CommonParamUtil

class ActivePackageRequest(
        var streamNo:String? = CommonParamUtil.streamNo,
        var partnerCode: String? = "UKAPP",
        var langType: String? = CommonParamUtil.langType,
        var loginCustomerId: String? = UKSDKManager.userManager.userInfo.userId,
        var orderRelationId: String? = null,
        var goodsCode: String? = null,
        var discType: String? = "DISC"
) {
    override fun toString(): String {
        return "ActivePackageRequest(streamNo=$streamNo, partnerCode=$partnerCode, langType=$langType, loginCustomerId=$loginCustomerId, orderRelationId=$orderRelationId, goodsCode=$goodsCode, discType=$discType)"
    }
}

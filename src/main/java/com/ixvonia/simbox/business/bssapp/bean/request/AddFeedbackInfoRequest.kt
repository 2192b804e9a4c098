/*
 * Feedback request whose defaults are read each time one is built. Language and mvno code come
 * from CommonParamUtil, the user code joins the country code and user code from the SDK user info,
 * and tmlMsg comes from DeviceUtil.getIMEI. Title, text and picture URLs start as null for the
 * caller to fill.
 */
package com.ixvonia.simbox.business.bssapp.bean.request

import com.ixvonia.sdk.UKSDKManager
import com.ixvonia.simbox.SimboxApp
import com.ixvonia.simbox.http.CommonParamUtil
import com.ixvonia.simbox.http.request.BaseRequest
import com.ixvonia.simbox.util.DeviceUtil

class AddFeedbackInfoRequest(
    var langType: String? = CommonParamUtil.langType,
    var mvnoCode: String? = CommonParamUtil.mvnoCode,
    var userCode: String? = UKSDKManager.userManager.userInfo.countryCode + UKSDKManager.userManager.userInfo.userCode,
    var fbTittle: String? = null,
    var fbContext: String? = null,
    var picUrls: MutableList<String>? = null,
    var tmlMsg: String? = DeviceUtil.getIMEI(SimboxApp.getInstance())
) : BaseRequest() {

    override fun toString(): String {
        return "AddFeedbackInfoRequest(streamNo=\$, partnerCode=\$, langType=$langType, mvnoCode=$mvnoCode, userCode=$userCode, fbTittle=$fbTittle, fbContext=$fbContext, picUrls=$picUrls, tmlMsg=$tmlMsg)"
    }

}

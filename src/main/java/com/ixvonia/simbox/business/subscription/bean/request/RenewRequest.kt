/*
 * Holds the request fields for renewing the package named by offerId. Defaults for stream number,
 * user ID and timeStamp are computed on each construction, not once for the class.
 */
package com.ixvonia.simbox.business.subscription.bean.request

import com.ixvonia.sdk.UKSDKManager
import com.ixvonia.simbox.http.CommonParamUtil

// 续费接口
class RenewRequest(
    var streamNo: String? =CommonParamUtil.getStreamNo(),                   //请求业务流水ID
    var loginCustomerId: String? = UKSDKManager.userManager.getUserInfo().userId,  //当前登录用户ID
    var offerId: String? = null,                             //套餐id
    var timeStamp: String? = "${System.currentTimeMillis()}",
    var baseImei: String? = null
) {
    /**
     * timeStamp defaults to the current epoch milliseconds as a decimal string, e.g. 1234567890123
     * becomes "1234567890123", fixed when the object is built.
     */
    override fun toString(): String {
        return "RenewRequest(streamNo=$streamNo, loginCustomerId=$loginCustomerId, offerId=$offerId, timeStamp=$timeStamp, baseImei=$baseImei)"
    }
}

/*
 * Request body for the query of feature items and parameters by platform. It is prefilled with the
 * current stream number and the logged-in user's id.
 */
package com.ixvonia.simbox.business.statistics.configurationcenter.bean.requestbean

import com.ixvonia.sdk.UKSDKManager
import com.ixvonia.simbox.http.CommonParamUtil
import java.io.Serializable

class ConfigurationCenterRequest:Serializable{
    var streamNo: String? = CommonParamUtil.streamNo
    /**
     * Read only once, when the object is constructed. A request built before the user changes
     * keeps the old id, so build a new one afterwards.
     */
    var loginCustomerId: String? = UKSDKManager.getUserManager().getUserInfo().userId
    var sip :String? = null
    var platform:String? = null
    var featureVersions:HashMap<String,String>? = null //功能项比对参数
    var clientType: String? = "app"

    override fun toString(): String {
        return "ConfigurationCenterRequest(streamNo=$streamNo, loginCustomerId=$loginCustomerId, sip=$sip, platform=$platform, featureVersions=$featureVersions, clientType=$clientType)"
    }


}

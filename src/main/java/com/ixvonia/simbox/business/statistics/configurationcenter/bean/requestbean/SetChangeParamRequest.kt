/*
 * Request body for the parameter change call, batching ParamRecord entries with the current stream
 * number and user id.
 */
package com.ixvonia.simbox.business.statistics.configurationcenter.bean.requestbean

import com.ixvonia.sdk.UKSDKManager
import com.ixvonia.simbox.http.CommonParamUtil

data class SetChangeParamRequest (
    var streamNo: String? = CommonParamUtil.streamNo,
    var loginCustomerId:String? = UKSDKManager.getUserManager().getUserInfo().userId,
    var funcParamRecordQOList:List<ParamRecord>? = ArrayList()
){
    override fun toString(): String {
        return "SetChangeParamRequest(streamNo=$streamNo, loginCustomerId=$loginCustomerId, funcParamRecordQOList=$funcParamRecordQOList)"
    }

}

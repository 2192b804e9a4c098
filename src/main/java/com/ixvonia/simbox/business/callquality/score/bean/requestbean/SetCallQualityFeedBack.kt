/*
 * Request body for updateQosLevel, which pairs a call's qosId with a text evaluation; caller
 * defaults to false.
 */
package com.ixvonia.simbox.business.callquality.score.bean.requestbean

import com.ixvonia.simbox.http.request.BaseRequest

data class SetCallQualityFeedBack(
    var caller:Boolean = false,
    var qosId: String,
    var evaluate:String,
    var loginCustomerId: String): BaseRequest()

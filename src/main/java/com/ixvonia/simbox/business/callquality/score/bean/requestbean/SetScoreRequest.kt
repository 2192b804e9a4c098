/*
 * Request body for setScore, which rates a call by qosId with an integer level.
 */
package com.ixvonia.simbox.business.callquality.score.bean.requestbean

import com.ixvonia.simbox.http.request.BaseRequest

data class SetScoreRequest(
    var caller:Boolean = false,
    var qosId: String,
    var level: Int,
    var loginCustomerId: String)  : BaseRequest(){
    /**
     * Puts qosId in quotes but not loginCustomerId, so the output differs from the generated
     * data-class format.
     */
    override fun toString(): String {
        return "SetScoreRequest(caller=$caller, qosId='$qosId', level=$level,loginCustomerId=$loginCustomerId)"
    }
}

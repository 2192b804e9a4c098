/*
 * Builds and sends three call-quality requests: a numeric score, a text evaluation and a fetch of
 * the feedback-reason dictionary. Each method builds its URL at call time from the current VoIP
 * host in Constants.environment, so a host change takes effect on the next request. The score and
 * evaluation methods also read the current user id from UKSDKManager at call time. All three go
 * through the shared api proxy and return its Observable for the caller to subscribe to.
 */
package com.ixvonia.simbox.business.callquality.score.service

import com.ixvonia.sdk.UKSDKManager
import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.business.callquality.feedback.FeedbackReasonItem
import com.ixvonia.simbox.business.callquality.score.api.CallQualityAssessmentApi
import com.ixvonia.simbox.business.callquality.score.bean.requestbean.SetCallQualityFeedBack
import com.ixvonia.simbox.business.callquality.score.bean.requestbean.SetScoreRequest
import com.ixvonia.simbox.business.common.TssResult
import com.ixvonia.simbox.business.language.SimboxLanguageManager
import com.ixvonia.simbox.business.util.RxUtil
import com.ixvonia.simbox.constants.Constants
import io.reactivex.Observable

object CallQualityAssessmentService {

    val TAG = CallQualityAssessmentService::class.java.simpleName

    /**
     * Mutable so resetApi can swap it; every method reads the current value on each call.
     */
    var api: CallQualityAssessmentApi = RxUtil.createService(CallQualityAssessmentApi::class.java)

    /**
     * Replaces the proxy; requests made after this use the new instance.
     */
    fun resetApi() {
        api = RxUtil.createService(CallQualityAssessmentApi::class.java)
    }

    /**
     * 调用评分接口
     */
    fun setScore(caller: Boolean = false, qosId: String, level: Int): Observable<TssResult<String>> {
        val url = "${Constants.environment.getVoipIP()}/tss/tsmanager/oss/timbre/score"
        // Because caller is the first parameter and has a default, callers that omit it must pass
        // qosId and level by name.
        val request = SetScoreRequest(caller, qosId, level, UKSDKManager.getUserManager().userInfo.userId)
        // Logs the whole request, user id included, at error level.
        Timber.e(request.toString())
        return api.setScore(url, request)
    }

    /**
             * 调用评价接口
             */
    fun updateQosLevel(caller: Boolean = false, qosId: String, evaluate: String): Observable<TssResult<String>> {
        val url = "${Constants.environment.getVoipIP()}/tss/statistics/calls/updateQosLevel"
        val request = SetCallQualityFeedBack(caller, qosId, evaluate, UKSDKManager.getUserManager().userInfo.userId)
        Timber.e(request.toString())
        return api.updateQosLevel(url, request)
    }

    /**
             * 查询通话反馈字典
             */
    fun getCallEvaluate(): Observable<TssResult<FeedbackReasonItem>> {
        // Fetches the call_evaluate dictionary, with the language code read when the call is made.
        val url = "${Constants.environment.getVoipIP()}/tss/unimanage/listDict?dicCode=call_evaluate&language=${SimboxLanguageManager.getLangTypeUpType()}"
        return api.getCallEvaluate(url)
    }



}

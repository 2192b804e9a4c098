/*
 * Retrofit interface where every endpoint takes its full address per call through @Url, so callers
 * must build the URL; each call returns an RxJava Observable wrapping a TssResult.
 */
package com.ixvonia.simbox.business.callquality.score.api

import com.ixvonia.simbox.business.callquality.feedback.FeedbackReasonItem
import com.ixvonia.simbox.business.callquality.score.bean.requestbean.SetCallQualityFeedBack
import com.ixvonia.simbox.business.callquality.score.bean.requestbean.SetScoreRequest
import com.ixvonia.simbox.business.common.TssResult

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Url

interface CallQualityAssessmentApi {
    /**
     * Fetches the feedback reasons as a paged FeedbackReasonItem.
     */
    @GET
    fun getCallEvaluate(
        @Url url: String
    ): Observable<TssResult<FeedbackReasonItem>>

    /**
     * Posts an integer score level for one call.
     */
    @POST
    fun setScore(
        @Url url: String,@Body param: SetScoreRequest
    ): Observable<TssResult<String>>

    /**
     * Posts a text evaluation for a call, keyed by qosId.
     */
    @POST
    fun updateQosLevel(
        @Url url: String,@Body param: SetCallQualityFeedBack
    ): Observable<TssResult<String>>


}

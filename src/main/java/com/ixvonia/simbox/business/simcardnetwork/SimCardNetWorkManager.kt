/*
 * Forwards SIM network calls to SimCardNetWorkService.api. Each method builds a request body from
 * its arguments, replaces any upstream error with the one ExceptionEngine.handleException returns,
 * then maps the reply through an RxUtil function. The query's map unwraps TssResult into a bare
 * list, while onOffNetwork keeps the TssResult.
 */
package com.ixvonia.simbox.business.simcardnetwork

import com.ixvonia.simbox.business.common.TssResult
import com.ixvonia.simbox.business.simcardnetwork.request.OnOffNetworkRequest
import com.ixvonia.simbox.business.simcardnetwork.request.QuerySimNetworkInfoRequest
import com.ixvonia.simbox.business.simcardnetwork.response.OnOffNetWorkResponse
import com.ixvonia.simbox.business.simcardnetwork.response.QuerySimNetworkInfoResponse
import com.ixvonia.simbox.business.simcardnetwork.services.SimCardNetWorkService
import com.ixvonia.simbox.business.util.RxUtil
import com.ixvonia.simbox.business.util.exception.ExceptionEngine

import io.reactivex.Observable
import io.reactivex.functions.Function

object SimCardNetWorkManager {
    /**
     * 查询卡网络信息
     */
    fun querySimNetworkInfo(baseImei:String): Observable<List<QuerySimNetworkInfoResponse>> {
        // onErrorResumeNext comes before map, so only errors from the call itself pass through
        // ExceptionEngine; an error thrown by the RxUtil filter reaches the subscriber unchanged.
        return SimCardNetWorkService.api.querySimNetworkInfo(
            QuerySimNetworkInfoRequest(baseImei)
        )
            .onErrorResumeNext(Function { throwable ->
                Observable.error(
                    ExceptionEngine.handleException(throwable)
                )
            })
            .map(RxUtil.filterTssServerResultFunc())
    }

    /**
     * 开关网络
     */
    fun onOffNetwork(
        baseImei:String, offImsiList: List<String>,
        onImsiList: List<String>
    ): Observable<TssResult<OnOffNetWorkResponse>> {
        // The off list comes before the on list here and in OnOffNetworkRequest; swapping the
        // arguments would send each list in the other's place.
        return SimCardNetWorkService.api.onOffNetwork(
            OnOffNetworkRequest(baseImei, offImsiList, onImsiList)
        )
            .onErrorResumeNext(Function { throwable ->
                Observable.error(
                    ExceptionEngine.handleException(throwable)
                )
            })
            .map(RxUtil.filterTssResult())
    }
}

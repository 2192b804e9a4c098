/*
 * Sends one configuration parameter, MediaCandidateType, when the channel switch is toggled:
 * base64 when checked, default otherwise. The outcome is only logged, and the screen gets no
 * feedback.
 */
package com.ixvonia.simbox.presenter

import com.ixvonia.sdk.UKSDKManager
import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.business.statistics.StatisticsManager
import com.ixvonia.simbox.business.statistics.configurationcenter.bean.requestbean.ParamRecord
import com.ixvonia.simbox.mvp.RxPresenter
import com.ixvonia.simbox.util.LogUtils
import com.ixvonia.simbox.view.activity.ChannelSwitchActivity

class ChannelSwitchPresenter : RxPresenter<ChannelSwitchActivity>(){
    /**
     * Builds a list with a single record. Its type and condition come from StatisticsManager
     * lookups keyed by the same feature name. belongId ties the record to the current user's SIP
     * code.
     */
    fun ChangeBase64Encrypt(isChecked: Boolean) {
        val dataResult: String
        if (isChecked) {
            dataResult = "base64"
        } else {
            dataResult = "default"
        }
        val requestbean: MutableList<ParamRecord> = mutableListOf<ParamRecord>()
        val paramRecord = ParamRecord()
        paramRecord.featureKey = "MediaCandidateType"
        paramRecord.featureName = "媒体协商信令"
        paramRecord.paramDesc = "媒体协商信令"
        paramRecord.paramName = "MediaCandidateType"
        paramRecord.paramValue = dataResult
        paramRecord.paramType = StatisticsManager.getParamType(
            "MediaCandidateType",
            "paramType"
        )
        paramRecord.paramCondition = StatisticsManager.getParamCondition(
            "MediaCandidateType",
            "paramCondition"
        )
        paramRecord.belongId = UKSDKManager.userManager.sipCode
        paramRecord.plateform = "PUBLIC"
        requestbean.add(paramRecord)
        // Success and failure are both only written to the log, and nothing retries a failed
        // request.
        val disposable = StatisticsManager.setChangeParamRequest(requestbean)
            .subscribe({ result: Boolean? ->
                LogUtils.d("ChangeBase64Encrypt net success result = $result")
            }, { throwable: Throwable? ->
                LogUtils.d("ChangeBase64Encrypt error, message = ${throwable?.message}")
            })
        addSubscribe(disposable)
        // Runs right after subscribing, so it logs the requested value, not a confirmed change.
        Timber.d("ChannelSwitchActivity save base64 encrypt $dataResult  , param = $paramRecord")
    }
}

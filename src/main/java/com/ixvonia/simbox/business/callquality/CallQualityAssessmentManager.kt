/*
 * Gives the call quality screens one entry point for scoring, evaluation feedback and local
 * settings. Score and evaluation updates go through RxUtil.filterTssResult and then ioMain, while
 * getCallEvaluate returns the service observable as it is. The on/off setting is kept in the
 * default MMKV under SettingCallQuqlityManagerActivity.TAG plus the current user's loginCode, so
 * each login keeps its own value, which is false until set.
 */
package com.ixvonia.simbox.business.callquality

import com.tencent.mmkv.MMKV
import com.ixvonia.sdk.UKSDKManager
import com.ixvonia.simbox.SimboxApp
import com.ixvonia.simbox.business.callquality.feedback.FeedbackReasonItem
import com.ixvonia.simbox.business.callquality.score.service.CallQualityAssessmentService
import com.ixvonia.simbox.business.common.TssResult
import com.ixvonia.simbox.business.util.RxUtil
import com.ixvonia.simbox.util.FileUtils
import com.ixvonia.simbox.view.activity.SettingCallQuqlityManagerActivity

import io.reactivex.Observable

import java.io.File

object CallQualityAssessmentManager {

    /**
     * caller comes first and has a default, so calls that leave it out must name qosId and level.
     */
    fun getSendStatus(
        caller: Boolean = false,
        qosId: String,
        level: Int
    ): Observable<TssResult<String>> =
        CallQualityAssessmentService.setScore(caller,qosId, level)
            .map(RxUtil.filterTssResult())
            .compose(RxUtil.ioMain())


    fun updateQosLevel(
        caller: Boolean,
        qosId: String,
        evaluate: String
    ): Observable<TssResult<String>> =
        CallQualityAssessmentService.updateQosLevel(caller, qosId, evaluate)
            .map(RxUtil.filterTssResult())
            .compose(RxUtil.ioMain())

    /**
     * Nothing is mapped or composed here, so the subscriber chooses the threads.
     */
    fun getCallEvaluate(): Observable<TssResult<FeedbackReasonItem>> =
        CallQualityAssessmentService.getCallEvaluate()

    fun getSettingCallQuqlityManager(): Boolean {
        return MMKV.defaultMMKV()
            .decodeBool(SettingCallQuqlityManagerActivity.TAG + "${UKSDKManager.userManager.userInfo.loginCode}",
                false)
    }

    fun setSettingCallQuqlityManager(isChecked: Boolean) {
        MMKV.defaultMMKV().encode(SettingCallQuqlityManagerActivity.TAG + "${UKSDKManager.userManager.userInfo.loginCode}",
                isChecked)
    }

    /**
     * 判断是否缓存了文件
     */
    fun getQosIdFile(qosId:String) : Boolean{
        // Looks for "<qosId>.json" directly in the app's filesDir; for example, qosId "42" checks
        // filesDir/42.json.
        val path = SimboxApp.instance.filesDir.absolutePath
        return FileUtils.isFileExists(File(path,"${qosId}.json"))
    }
}

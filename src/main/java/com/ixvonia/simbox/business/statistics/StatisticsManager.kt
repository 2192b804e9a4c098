/*
 * Keeps per-user call and configuration settings in the default MMKV store and reads feature
 * parameters from a ConfigurationCenterResponse cached there. Every key starts with TAG plus the
 * current user's loginCode, so a login code must be set before any call, and switching users
 * switches the stored values. Some setters also push the new value to LinPhoneChannelManager or
 * ServerUpdateManager. The remote queries wrap ConfigurationCenterService observables with RxUtil
 * transformers. The getParams family decodes the cached response on every call and returns null,
 * or an empty map, until a response is stored under TAG plus loginCode.
 */
package com.ixvonia.simbox.business.statistics

import com.tencent.mmkv.MMKV
import com.ixvonia.sdk.UKSDKManager
import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.business.common.TssResult
import com.ixvonia.simbox.business.linphone.LinPhoneChannelManager
import com.ixvonia.simbox.business.serverupdate.ServerUpdateManager
import com.ixvonia.simbox.business.statistics.configurationcenter.bean.requestbean.ParamRecord
import com.ixvonia.simbox.business.statistics.configurationcenter.bean.responsebean.ConfigurationCenterResponse
import com.ixvonia.simbox.business.statistics.configurationcenter.service.ConfigurationCenterService
import com.ixvonia.simbox.business.util.RxUtil
import io.reactivex.Observable

/**
 * A Kotlin object, so its state is only the MMKV store it addresses through per-user keys.
 */
object StatisticsManager {
    const val TAG = "StatisticsManager"
    const val userLabel = "userLabel"
    const val signalChannel = "signalChannel"
    const val transportType = "transportType"

    const val userLabelKey = "grey"
    const val linphoneSignalChannel = "LinphoneSignalChannel"
    const val linphoneTransport = "LinphoneTransport"
    const val voiceSwitch = "VoiceSwitch"
    const val rtpSwitch = "RtpSwitch"
    const val pcmSwitch = "PcmSwitch"
    const val echoCancelSwitch = "EchoCancelSwitch"
    const val DEFAULT_ECHO_VALUE = "None"
    const val voiceMessage = "VoiceMessage"
    const val rtpPcmData = "RtpPcmData"
    const val echoCancel = "EchoCancel"
    const val mediaCandidateType = "MediaCandidateType"
    const val BASE_64_MEDIA_CANDIDATE_TYPE = "base64"
    const val DEFAULT_MEDIA_CANDIDATE_TYPE = "default"
    /**
     * Holds the same string as mediaCandidateType, so a key built from either constant addresses
     * the same MMKV entry.
     */
    const val mediaCandidate = "MediaCandidateType"
    /**
     * 获取用户标签
     */
    fun getUserLabel(): String? {
        // With loginCode "1001" the key is "StatisticsManager1001userLabel". An absent entry
        // yields the supplied "" default.
        return MMKV.defaultMMKV().decodeString(
            "$TAG${UKSDKManager.userManager.userInfo.loginCode}$userLabel",
            ""
        )
    }

    /**
     *保存用户标签
     */
    fun saveUserLabel(userLabelString: String) {
        Timber.d("saveUserLabel start userLabel = $userLabelString")
        // The label is stored locally before it goes to ServerUpdateManager, so getUserLabel
        // returns the new value even if forwarding fails.
        MMKV.defaultMMKV().encode(
            "$TAG${UKSDKManager.userManager.userInfo.loginCode}$userLabel",
            userLabelString
        )

        val paramsMap = mutableMapOf<String, String>()
        paramsMap[userLabel] = userLabelString
        // The server map carries the label under the plain key "userLabel", not under the per-user
        // MMKV key.
        ServerUpdateManager.getInstance().saveParam(paramsMap)
        Timber.d("saveUserLabel end userLabel = $userLabelString ")
    }

    /**
     *保存LINPHONE信令通道状态变化信息的版本
     */
    fun saveLinphoneSignalChannelVersion(linphoneSignalChannelVersion: String) {
        // The version key ends in "LinphoneSignalChannel". saveSignalChannel appends
        // "signalChannel" to it, so the version and the channel value sit in separate entries.
        MMKV.defaultMMKV().encode(
            "$TAG${UKSDKManager.userManager.userInfo.loginCode}$linphoneSignalChannel",
            linphoneSignalChannelVersion
        )
    }

    /**
     *保存LINPHONE的信令通道
     */
    fun saveSignalChannel(signalChannelString: String) {
        // For loginCode "1001" this writes
        // "StatisticsManager1001LinphoneSignalChannelsignalChannel".
        MMKV.defaultMMKV().encode(
            "$TAG${UKSDKManager.userManager.userInfo.loginCode}$linphoneSignalChannel$signalChannel",
            signalChannelString
        )
        Timber.d("saveSignalChannel , signalChannel  = $signalChannelString")
        // The channel is persisted first and then handed to LinPhoneChannelManager.
        LinPhoneChannelManager.saveSignalChannel(signalChannelString)

    }

    /**
     *保存LINPHONE媒体通道状态变化信息的版本
     */
    fun saveLinphoneTransportVersion(linphoneTransportVersion: String) {
        // Same pattern as the signal-channel version, but the key ends in "LinphoneTransport".
        MMKV.defaultMMKV().encode(
            "$TAG${UKSDKManager.userManager.userInfo.loginCode}$linphoneTransport",
            linphoneTransportVersion
        )
    }

    /**
     *保存LINPHONE的媒体通道类型
     */
    fun saveTransportType(transportTypeString: String?) {
        // MMKV receives the nullable string as is, so a null argument reaches the store before the
        // assertion below runs.
        MMKV.defaultMMKV().encode(
            "$TAG${UKSDKManager.userManager.userInfo.loginCode}$linphoneTransport$transportType",
            transportTypeString
        )
        Timber.d("saveTransportType transportType = $transportTypeString")
        // The non-null assertion throws NullPointerException for a null argument, after the MMKV
        // write above has already happened.
        LinPhoneChannelManager.saveMediaChannel(transportTypeString!!)

    }

    /**
     * 【查询参数】
     * 查询参数接口，参数携带Platform信息
     */
    fun getFunctionParamsByPlatform(sipCode: String): Observable<TssResult<ConfigurationCenterResponse>> {
        // Delegates to the service method spelled getFunctionParamsByPlateform, then applies
        // RxUtil.filterTssResult and RxUtil.ioMain in that order.
        return ConfigurationCenterService.getFunctionParamsByPlateform(sipCode = sipCode)
            .map(RxUtil.filterTssResult())
            .compose(RxUtil.ioMain())
    }
    /**
     * 实施可查询的接口Id发送状态查询接口
     */
    fun getSendStatus(
        sipCode: String,
        paramRecordId: String
    ): Observable<TssResult<String>> {
        // Same wrapping as getFunctionParamsByPlatform, keyed by the SIP code and the parameter
        // record id.
        return ConfigurationCenterService.getSendStatus(sipCode = sipCode,paramRecordId = paramRecordId)
            .map(RxUtil.filterTssResult())
            .compose(RxUtil.ioMain())
    }
    /**
     * 获取配置中心返回的参数信息
     */
    fun getParams(keyFeature: String, keyParam: String): String? {
        var value: String? = null
        // The cached response lives under TAG plus loginCode with no suffix, for example
        // "StatisticsManager1001".
        val configurationCenterResponse = MMKV.defaultMMKV().decodeParcelable(
            TAG + UKSDKManager.userManager.userInfo.loginCode,
            ConfigurationCenterResponse::class.java
        )
        if (configurationCenterResponse != null && configurationCenterResponse.features != null && configurationCenterResponse.features.isNotEmpty()) {
            configurationCenterResponse.features?.let {
                // The loop never breaks, so the last match wins. If two features with key "Voice"
                // both list "rate" with values "8" then "16", the result is "16".
                for (i in it) {
                    if (i != null && keyFeature != null && keyFeature == i.featureKey) {
                        if (i.defaultParamList!=null){
                            if(i.defaultParamList.isNotEmpty()){
                                i.defaultParamList.forEach {
                                    if (it != null && keyParam != null&&keyParam==it.paramName) {
                                        value = it.paramValue
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return value

    }

    /**
     * 获取配置中心返回的featurePlatform
     */
    fun getFeaturePlatform(keyFeature: String): String? {
        // Gives the plateform field of the last feature whose featureKey equals keyFeature, or
        // null when nothing matches or no response is cached.
        var featurePlatform: String? = null
        val configurationCenterResponse = MMKV.defaultMMKV().decodeParcelable(
            TAG + UKSDKManager.userManager.userInfo.loginCode,
            ConfigurationCenterResponse::class.java
        )

        if (configurationCenterResponse != null && configurationCenterResponse.features != null && configurationCenterResponse.features.isNotEmpty()) {
            configurationCenterResponse.features?.let {
                it.forEach {
                    if (it != null && keyFeature != null && keyFeature == it.featureKey) {
                        featurePlatform = it.plateform
                    }
                }
            }
        }
        return featurePlatform
    }
    /**
     * 获取配置中心返回的paramType
     */
    fun getParamType(keyFeature: String, keyParam: String): String? {
        // Repeats the getParams scan but returns paramType. A later duplicate feature or parameter
        // name again overrides an earlier one.
        var value: String? = null
        val configurationCenterResponse = MMKV.defaultMMKV().decodeParcelable(
            TAG + UKSDKManager.userManager.userInfo.loginCode,
            ConfigurationCenterResponse::class.java
        )
        if (configurationCenterResponse != null && configurationCenterResponse.features != null && configurationCenterResponse.features.isNotEmpty()) {
            configurationCenterResponse.features?.let {
                for (i in it) {
                    if (i != null && keyFeature != null && keyFeature == i.featureKey) {
                        if (i.defaultParamList!=null){
                            if(i.defaultParamList.isNotEmpty()){
                                i.defaultParamList.forEach {
                                    if (it != null && keyParam != null && keyParam == it.paramName) {
                                        value = it.paramType
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return value
    }
    /**
     * 获取配置中心返回的paramCondition
     */
    fun getParamCondition(keyFeature: String, keyParam: String): String? {
        // Repeats the getParams scan but returns paramCondition, with the same last-match-wins
        // rule.
        var value: String? = null
        val configurationCenterResponse = MMKV.defaultMMKV().decodeParcelable(
            TAG + UKSDKManager.userManager.userInfo.loginCode,
            ConfigurationCenterResponse::class.java
        )
        if (configurationCenterResponse != null && configurationCenterResponse.features != null && configurationCenterResponse.features.isNotEmpty()) {
            configurationCenterResponse.features?.let {
                for (i in it) {
                    if (i != null && keyFeature != null && keyFeature == i.featureKey) {
                        if (i.defaultParamList!=null){
                            if(i.defaultParamList.isNotEmpty()){
                                i.defaultParamList.forEach {
                                    if (it != null && keyParam != null && keyParam == it.paramName) {
                                        value = it.paramCondition
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return value
    }
    /**
     * 更新参数请求
     */
    fun setChangeParamRequest(paramRecord: List<ParamRecord>?): Observable<Boolean> {
        // Unlike the query methods, this returns the service observable without RxUtil
        // composition, so the caller chooses the threads.
        return ConfigurationCenterService.setChangeParamRequest(paramRecord)
    }
    /**
     * 获取指定feature下的参数名与参数值
     */
    fun getFeatureParams(featureKey: String): Map<String, String> {
        // Parameters of every feature with this featureKey go into one map. A repeated paramName
        // keeps the value seen last, and the map is empty when nothing is cached or matched.
        var resultMap = mutableMapOf<String, String>()

        val configurationCenterResponse = MMKV.defaultMMKV().decodeParcelable(
            TAG + UKSDKManager.userManager.userInfo.loginCode,
            ConfigurationCenterResponse::class.java
        )
        if (configurationCenterResponse != null && configurationCenterResponse.features != null && configurationCenterResponse.features.isNotEmpty()) {
                 configurationCenterResponse.features?.let { list ->

                     list.forEach {
                        if (it != null && it.featureKey == featureKey&& it.defaultParamList!=null) {
                            if(it.defaultParamList.isNotEmpty()){
                                it.defaultParamList.forEach {
                                    val key: String = it.paramName
                                    val value: String = it.paramValue
                                    resultMap[key] = value
                                }
                            }
                        }
                    }
                }
        }
        return resultMap
    }
    /**
     *保存voiceSwitch changeParam的状态
     */
    fun saveVoiceSwitch(voiceSwitch: String) {
        // Saving converts the string to a Boolean before storing it.
        val mmkv = MMKV.defaultMMKV()
        Timber.d("saveVoiceSwitch , voiceSwitch  = $voiceSwitch")
        // Only the exact string "true" stores true. "TRUE", "1" or "yes" all store false.
        mmkv.encode("$TAG${UKSDKManager.userManager.userInfo.loginCode}${StatisticsManager.voiceSwitch}",voiceSwitch=="true")
    }
    /**
     *获取VOICESWITCH状态
     */
    fun getVoiceSwitch(): Boolean {
        val mmkv = MMKV.defaultMMKV()
        // Gives false when the user has never saved the switch.
        var voiceSwitch = mmkv.decodeBool("$TAG${UKSDKManager.userManager.userInfo.loginCode}${StatisticsManager.voiceSwitch}",false)
        Timber.d("getVoiceSwitch , voiceSwitch  = $voiceSwitch")
        return voiceSwitch
    }
    /**
     *保存rtpSwitch changeParam的状态
     */
    fun saveRtpSwitch(rtpSwitch: String) {
        val mmkv = MMKV.defaultMMKV()
        Timber.d("saveRtpSwitch , rtpSwitch  = $rtpSwitch")
        // Same string-to-Boolean rule as saveVoiceSwitch: only "true" stores true.
        mmkv.encode("$TAG${UKSDKManager.userManager.userInfo.loginCode}${StatisticsManager.rtpSwitch}",rtpSwitch=="true")
    }
    /**
     *获取RTPSWITCH状态
     */
    fun getRtpSwitch(): Boolean {
        val mmkv = MMKV.defaultMMKV()
        // Defaults to false when no value is stored for this user.
        var rtpSwitch = mmkv.decodeBool("$TAG${UKSDKManager.userManager.userInfo.loginCode}${StatisticsManager.rtpSwitch}",false)
        Timber.d("getRtpSwitch , rtpSwitch  = $rtpSwitch")
        return rtpSwitch
    }
    /**
     *保存pcmSwitch changeParam的状态
     */
    fun savePcmSwitch(pcmSwitch: String) {
        val mmkv = MMKV.defaultMMKV()
        Timber.d("savePcmSwitch , pcmSwitch  = $pcmSwitch")
        // Same string-to-Boolean rule as the other switches: only "true" stores true.
        mmkv.encode("$TAG${UKSDKManager.userManager.userInfo.loginCode}${StatisticsManager.pcmSwitch}",pcmSwitch=="true")
    }
    /**
     *获取PCMSWITCH状态
     */
    fun getPcmSwitch(): Boolean {
        val mmkv = MMKV.defaultMMKV()
        // Defaults to false when no value is stored for this user.
        var pcmSwitch = mmkv.decodeBool("$TAG${UKSDKManager.userManager.userInfo.loginCode}${StatisticsManager.pcmSwitch}",false)
        Timber.d("getPcmSwitch , pcmSwitch  = $pcmSwitch")
        return pcmSwitch
    }
    /**保存回声消除changeParam的状态**/
    fun saveEchoCancelSwitch(echoCancelSwitch: String) {
        val mmkv = MMKV.defaultMMKV()
        Timber.d("saveEchoCancelSwitch , echoCancelSwitch  = $echoCancelSwitch")
        // Unlike the Boolean switches, the echo-cancel value is kept as the raw string.
        mmkv.encode("$TAG${UKSDKManager.userManager.userInfo.loginCode}${StatisticsManager.echoCancelSwitch}",echoCancelSwitch)
    }
    /**获取回声消除状态**/
    fun getEchoCancelSwitch(): String {
        val mmkv = MMKV.defaultMMKV()
        // Falls back to "None" when the key is absent. The elvis below also maps a null decode
        // result to "None", so the return type can be non-null.
        var echoCancelSwitch = mmkv.decodeString("$TAG${UKSDKManager.userManager.userInfo.loginCode}${StatisticsManager.echoCancelSwitch}",DEFAULT_ECHO_VALUE)
        Timber.d("getEchoCancelSwitch , EchoCancelSwitch  = $echoCancelSwitch")
        return echoCancelSwitch ?: DEFAULT_ECHO_VALUE
    }
    /**保存媒体回落changeParam的状态**/
    fun saveMediaCandidateType(newMediaCandidateType: String) {
        val mmkv = MMKV.defaultMMKV()
        Timber.d("saveMediaCandidateType , mediaCandidateType  = $newMediaCandidateType")
        // The key ends in "MediaCandidateType", the same suffix getMediaCandidateType reads.
        mmkv.encode("$TAG${UKSDKManager.userManager.userInfo.loginCode}$mediaCandidateType",newMediaCandidateType)
    }
    /**获取媒体回落状态**/
    fun getMediaCandidateType(): String {
        val mmkv = MMKV.defaultMMKV()
        // Defaults to "default" when unset. The other defined value, BASE_64_MEDIA_CANDIDATE_TYPE,
        // is "base64".
        val mediaCandidateType = mmkv.decodeString("$TAG${UKSDKManager.userManager.userInfo.loginCode}${StatisticsManager.mediaCandidateType}",
            DEFAULT_MEDIA_CANDIDATE_TYPE)
        Timber.d("getMediaCandidateType , mediaCandidateType  = $mediaCandidateType")
        // Converts a null decode result to "default", so callers always receive a non-null string.
        return mediaCandidateType ?: DEFAULT_MEDIA_CANDIDATE_TYPE
    }
}

/*
 * Chooses and stores how Linphone calls carry media and signalling, applies those choices to a
 * live call, and turns changes into ParamRecord entries for StatisticsManager. The media channel
 * and the auto-channel flag are kept in SharedPreferences under keys that end with a sip code. The
 * signal channel is kept by the SDK's access manager. operateLinPhoneCall reads the stored media
 * channel, together with the candidate type and echo switch from StatisticsManager, and configures
 * the call. saveParamAndToServer sends only the values that changed, and it stores them locally
 * only after the server reports success.
 */
package com.ixvonia.simbox.business.linphone

import android.text.TextUtils
import com.ixvonia.sdk.UKSDKManager
import com.ixvonia.simbox.util.SharedPreferencesUtils
import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.SimboxApp
import com.ixvonia.simbox.business.statistics.StatisticsManager
import com.ixvonia.simbox.business.statistics.configurationcenter.bean.requestbean.ParamRecord
import com.ixvonia.simbox.business.util.RxUtil
import com.ixvonia.simbox.util.DeviceManager
import com.ixvonia.simbox.util.EchoCancelUtil
import com.ixvonia.simbox.util.LogUtils
import io.reactivex.Observable
import org.linphone.core.LinphoneCall

//Linphone 渠道管理,包括媒体/信令等渠道的管理
object LinPhoneChannelManager {
    /**
     * Both keys are computed once, when the object is first accessed. They therefore keep the sip
     * code of the user logged in at that moment for as long as the process lives.
     */
    val KEY_MEDIA_CHANNEL = "KEY_MEDIA_CHANNEL" + UKSDKManager.userManager.userInfo.sipCode
    val KEY_USER_CHANNEL = "KEY_USER_CHANNEL" + UKSDKManager.userManager.userInfo.sipCode
    /**
     * These are lowercase, unlike the uppercase media constants. saveParamAndToServer compares
     * signal channels ignoring case.
     */
    object SignalChannelConstants {
        const val TCP = "tcp"
        const val TLS = "tls"
    }

    object MediaChannelConstants {
        val UDP = "UDP"
        val TCP = "TCP"
        val TCP_BASE64 = "TCP_BASE64"
        val UDPEN = "UDPEN" //UDP加密
        val UDPEN_BASE64 = "UDPEN_BASE64" //UDP加密base64
    }

    /**
     * 通话渠道配置
     */
    @JvmStatic
    fun operateLinPhoneCall(call: LinphoneCall?) {
        val config = UKSDKManager.accessManager.accessConfig
        Timber.e("operateLinPhoneCall  config = $config")
        // Without an access address the call is left untouched. Even the noise gate and echo
        // settings below are not applied.
        val address = config.address ?: return
        val ip = address.privateip
        // A null or empty private IP becomes an empty string before it is passed to the call.
        val privateIP = if (TextUtils.isEmpty(ip)) "" else ip
        val port = address.mediaPort
        val autoSwitch = getUseAutoChannel()
        Timber.e("autoSwitch=$autoSwitch")
        LogUtils.d("autoSwitch=$autoSwitch")

        val channelType = StatisticsManager.getMediaCandidateType()
        val mediaChannel = getMediaChannel()
        // The stored value is uppercased so it matches the constants below. For example, "udpen"
        // becomes "UDPEN". "tcp_base64" becomes "TCP_BASE64", which matches no branch and falls to
        // the final else.
        val mediaChannelString = mediaChannel.toUpperCase()
        // Base64 over TCP is switched on only for the exact "base64" candidate type. "default" and
        // any unknown value both switch it off and differ only in the log line.
        when (channelType){
            "base64"->{
                call?.setB64UseTcp(true, privateIP, port)
                Timber.d("operateLinPhoneCall setMediaCandidateType use base64")
            }
            "default"-> {
                call?.setB64UseTcp(false, privateIP, port)
                Timber.d("operateLinPhoneCall setMediaCandidateType use default")
            }
            else->{
                call?.setB64UseTcp(false, privateIP, port)
                Timber.d("operateLinPhoneCall setMediaCandidateType error")
            }
        }
        // The noise gate, echo cancellation and transport calls share one try block. If an earlier
        // call throws, the later ones are skipped and the error is only logged.
        try {
            call?.setNoiseGate(LinphoneVoiceManager.getNoiseGate())
            call?.enableEchoCancellation(EchoCancelUtil.shouldCancelEcho(StatisticsManager.getEchoCancelSwitch()))
            // TCP_BASE64 and UDPEN_BASE64 have no branch here. They reach the final else, which
            // only logs.
            if (mediaChannelString == MediaChannelConstants.TCP) {
                call?.setUseTcp(true, privateIP,port)
                Timber.d("operateLinPhoneCall  call?.setUseTcp")
            } else if (mediaChannelString == MediaChannelConstants.UDP) {
                call?.setUseTcp(false, privateIP,port)
                Timber.d("operateLinPhoneCall   call?.setUseTcp")
            } else if (mediaChannelString == MediaChannelConstants.UDPEN) {
                call?.setUdpEncrypt(true, privateIP,port)
                Timber.d("operateLinPhoneCall   call?.setUdpEncrypt")
            } else {
                Timber.d("operateLinPhoneCall   else no  mediaChannel")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Timber.e("operateLinPhoneCall_error="+ e.message)
            LogUtils.d("operateLinPhoneCall_error="+ e.message)

        }
    }

    /**
     * 保存媒体渠道
     */
    @JvmStatic
    fun saveMediaChannel(mediaChannel: String) {
        LogUtils.d("saveChannel MediaChannel= $mediaChannel")
        SharedPreferencesUtils.putString(SimboxApp.instance, KEY_MEDIA_CHANNEL, mediaChannel)
        Timber.e("saveChannel MediaChannel= $mediaChannel success")
    }

    /**
     * 获取媒体渠道
     */
    @JvmStatic
    fun getMediaChannel(): String {
        // Returns UDP when no value is stored. The emptiness check below also turns a stored empty
        // string or null into UDP.
        val mediaChannel = SharedPreferencesUtils.getString(
            SimboxApp.instance, KEY_MEDIA_CHANNEL,
            MediaChannelConstants.UDP
        )
        Timber.i("currentChannel MediaChannel is $mediaChannel")
        LogUtils.d("currentMediaChannel is $mediaChannel")
        if (TextUtils.isEmpty(mediaChannel)) {
            return MediaChannelConstants.UDP
        }
        // TextUtils.isEmpty returns true for null, so this assertion is reached only with a
        // non-null value.
        return mediaChannel!!
    }

    /**
     * 保存信令渠道
     */
    @JvmStatic
    fun saveSignalChannel(signalChannel: String) {
        // The signal channel is held by the SDK rather than by these preferences. getSignalChannel
        // reads it back from the same access manager.
        UKSDKManager.accessManager.saveUserChannelType(signalChannel)
        Timber.i("saveChannel SignalChannel=$signalChannel success")
    }

    /**
     * 获取信令渠道
     */
    @JvmStatic
    fun getSignalChannel(): String {
        val channelType = UKSDKManager.accessManager.getUserChannelType()
        Timber.i("currentChannel SignalChannel is $channelType")
        return channelType
    }

    /**
     * 获取是否用自动渠道
     */
    @JvmStatic
    fun getUseAutoChannel(): Boolean {
        // Defaults to true, so automatic channel selection counts as on until a value is saved.
        val autoSwitch =
            SharedPreferencesUtils.getBoolean(SimboxApp.instance, KEY_USER_CHANNEL, true)
        Timber.e("getUseAutoChannel=$autoSwitch")
        LogUtils.d("getUseAutoChannel=$autoSwitch")

        return autoSwitch
    }

    /**
     * 保存是否用自动渠道
     */
    @JvmStatic
    fun saveUseAutoChannel(useAutoChannel: Boolean) {
        Timber.e("saveChannel UseAutoChannel=$useAutoChannel")
        LogUtils.d("getUseAutoChannel=$useAutoChannel")
        SharedPreferencesUtils.putBoolean(SimboxApp.instance, KEY_USER_CHANNEL, useAutoChannel)
    }

    fun buildMediaParam(
        sipCode: String,
        mediaChannel: String
    ): ParamRecord {
        val record = ParamRecord()
        record.featureKey = "LinphoneTransport"
        record.featureName = "媒体传输协议"
        record.paramDesc = "传输协议"
        record.paramName = "transportType"
        record.paramValue = mediaChannel
        record.belongId = sipCode
        // paramType and paramCondition are looked up by feature key. Here the platform is fixed to
        // PUBLIC, whereas buildSignalParam looks it up.
        record.paramType = StatisticsManager.getParamType("LinphoneTransport","paramType")
        record.paramCondition = StatisticsManager.getParamCondition("LinphoneTransport","paramCondition")
        record.plateform = "PUBLIC"
        return record
    }

    fun buildSignalParam(
        sipCode: String,
        signalChannel: String
    ): ParamRecord {
        val record = ParamRecord()
        record.featureKey = "LinphoneSignalChannel"
        record.featureName = "信令通道"
        record.paramDesc = "信令通道"
        record.paramName = "signalChannel"
        record.paramValue = signalChannel
        record.belongId = sipCode
        record.paramType = StatisticsManager.getParamType("LinphoneSignalChannel","paramType")
        record.paramCondition = StatisticsManager.getParamCondition("LinphoneSignalChannel","paramCondition")
        record.plateform = StatisticsManager.getFeaturePlatform("LinphoneSignalChannel")
        return record
    }

    /**
     * Returns a two-element list, media first, both using the sip code from userInfo.
     */
    fun buildUserParam(mediaChannel: String,signalChannel: String): List<ParamRecord>{
        val recordList: MutableList<ParamRecord> = ArrayList()
        recordList.add(buildMediaParam(UKSDKManager.userManager.userInfo.sipCode,mediaChannel))
        recordList.add(buildSignalParam(UKSDKManager.userManager.userInfo.sipCode,signalChannel))
        return recordList
    }

    fun buildBoxParam(mediaChannel: String,signalChannel: String): Observable<List<ParamRecord>>{
        // Produces two records for each device that has an IMEI and a sip code stored under that
        // IMEI. Devices missing either are skipped, so an empty device list gives an empty result.
        return DeviceManager.getDevices().map {
            val recordList: MutableList<ParamRecord> = ArrayList()
            for( boxDevice in it){
                val imei = boxDevice.imei?:continue
                val sipCode = SharedPreferencesUtils.getString(SimboxApp.instance,imei)?:continue
                recordList.add(buildMediaParam(sipCode,mediaChannel))
                recordList.add(buildSignalParam(sipCode,signalChannel))
            }
            recordList
        }
    }

    fun saveParamAndToServer(mediaChannel: String,signalChannel: String): Observable<Boolean>{
        Timber.d("start save Channel , mediaChannel = $mediaChannel , signalChannel = $signalChannel")
        val recordList: MutableList<ParamRecord> = ArrayList()
        // The comparison ignores case. For example, a stored "UDP" and a requested "udp" count as
        // unchanged and add no record. These records take their sip code from userManager.sipCode,
        // not userInfo.sipCode.
        if(!getMediaChannel(). equals(mediaChannel, ignoreCase = true)){
            recordList.add(buildMediaParam(UKSDKManager.userManager.sipCode,mediaChannel))
        }
        if(!getSignalChannel(). equals(signalChannel, ignoreCase = true)){
            recordList.add(buildSignalParam(UKSDKManager.userManager.sipCode,signalChannel))
        }
        // When nothing changed, no request is made and the stream emits true directly.
        return (if(recordList.isEmpty()) Observable.just(true) else StatisticsManager.setChangeParamRequest(recordList))
            .map {
                if(it){
                    // Each value is checked again and saved only when the server returned true. On
                    // false, the local settings stay as they were.
                    if(!getMediaChannel(). equals(mediaChannel, ignoreCase = true)){
                        saveMediaChannel(mediaChannel)
                    }
                    if(!getSignalChannel(). equals(signalChannel, ignoreCase = true)){
                        saveSignalChannel(signalChannel)
                    }
                }
                // The server's result reaches the caller unchanged.
                it
            }
            .compose(RxUtil.ioMain())
    }
}

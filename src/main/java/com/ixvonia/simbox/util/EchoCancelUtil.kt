/*
 * Decides whether echo cancellation is on for the current user. Once the per-user MMKV flag, keyed
 * by userId plus "isFistSettingEcho", is set, the stored per-user "EchoCancel" value wins.
 * Otherwise the device model is matched against a comma-separated list of model prefixes from
 * echoCancelSwitch.
 */
package com.ixvonia.simbox.util

import android.os.Build

import com.tencent.mmkv.MMKV
import com.ixvonia.sdk.UKSDKManager
import com.ixvonia.sdk.common.utils.Timber

object EchoCancelUtil {
    fun shouldCancelEcho(echoCancelSwitch: String?): Boolean {
        val firstSetting = MMKV.defaultMMKV().getBoolean(
            UKSDKManager.userManager.userInfo.userId + "isFistSettingEcho",
            false
        )
        Timber.d("EchoCancelUtil firstSetting = $firstSetting")
        if (firstSetting) {
            val localSetting = MMKV.defaultMMKV().getBoolean(
                UKSDKManager.userManager.userInfo.userId + "EchoCancel",
                false
            )
            Timber.d("EchoCancelUtil localSetting is $localSetting")
            return localSetting
        }else{
            // Null, empty, or the literal "None" all mean off.
            if (echoCancelSwitch.isNullOrEmpty()) {
                Timber.d("EchoCancelUtil echoCancelSwitch is null or empty")
                return false
            }
            if (echoCancelSwitch == "None") {
                Timber.d("EchoCancelUtil echoCancelSwitch is defaultValue = $echoCancelSwitch")
                return false
            }
            // Entries are matched as prefixes of Build.MODEL without trimming, so "SM-G,Pixel"
            // matches a model named "Pixel 7", but an entry " Pixel" with a leading space would
            // not.
            var commonSetting = echoCancelSwitch.split(",").any { Build.MODEL.startsWith(it) }
            Timber.d("EchoCancelUtil commonSetting is $commonSetting")
            Timber.d("EchoCancelUtil result = $commonSetting, Build.Model = ${Build.MODEL} , rexString = $echoCancelSwitch")
            return commonSetting
        }
    }
}

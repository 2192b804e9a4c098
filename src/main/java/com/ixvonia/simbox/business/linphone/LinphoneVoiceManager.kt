/*
 * Stores a noise-gate flag per login code in MMKV's default store, under login code plus
 * NOISE_GATE. It reads false until saved.
 */
package com.ixvonia.simbox.business.linphone

import com.tencent.mmkv.MMKV
import com.ixvonia.sdk.UKSDKManager

object LinphoneVoiceManager {

    const val NOISE_GATE = "NoiseGate"

    fun saveNoiseGate(enbale : Boolean){
        MMKV.defaultMMKV().encode(UKSDKManager.userManager.userInfo.loginCode + NOISE_GATE,enbale)
    }

    fun getNoiseGate(): Boolean = MMKV.defaultMMKV().decodeBool(UKSDKManager.userManager.userInfo.loginCode + NOISE_GATE,false)
}

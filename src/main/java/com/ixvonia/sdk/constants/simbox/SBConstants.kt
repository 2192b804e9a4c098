/*
 * Stores a non-null SBConfig and, when its sipIps is non-empty and the access manager has no
 * source address yet, seeds that address with sipIps; a null config changes nothing.
 */
package com.ixvonia.sdk.constants.simbox

import android.text.TextUtils

import com.ixvonia.sdk.UKSDKManager

object SBConstants {

    lateinit var sbConfig: SBConfig

    fun setConfig(sbConfig: SBConfig?) {
        sbConfig?.let {
            this.sbConfig = it

            // 应用配置中有多个服务ip，并且access地址为空，则赋值给access地址
            if (!TextUtils.isEmpty(sbConfig.sipIps)) {
                val sourceAddress = UKSDKManager.accessManager.getSourceAddress()
                if (TextUtils.isEmpty(sourceAddress)) {
                    UKSDKManager.accessManager.setSourceAddress(sbConfig.sipIps)
                }
            }
        }
    }


}

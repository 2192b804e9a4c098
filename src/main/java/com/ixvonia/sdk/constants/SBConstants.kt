/*
 * Keeps the process-wide SBConfig and seeds the access manager's SIP source address from it.
 */
package com.ixvonia.sdk.constants

import android.text.TextUtils
import com.ixvonia.sdk.UKSDKManager

object SBConstants {
    /**
     * Reading this before a non-null setConfig throws UninitializedPropertyAccessException.
     */
    lateinit var sbConfig: SBConfig
    fun setConfig(sbConfig: SBConfig?) {
        if (sbConfig != null) {
            this.sbConfig = sbConfig
            //初始化SIP  CONFIG
            if (!TextUtils.isEmpty(sbConfig.sipIps)
                && TextUtils.isEmpty(UKSDKManager.getAccessManager().getSourceAddress())
            ) {
                UKSDKManager.getAccessManager().setSourceAddress(sbConfig.sipIps)
            }
        }
    }
}

/*
 * Body for permissionController; at construction it collects app version, device brand and model,
 * OS release, language, a timestamp and the logged-in user id. ruleVersion starts at "0" and is
 * replaced only when the secondary constructor is used.
 */
package com.ixvonia.simbox.http.request

import android.os.Build
import com.ixvonia.sdk.UKSDKManager
import com.ixvonia.simbox.SimboxApp
import com.ixvonia.simbox.business.language.SimboxLanguageManager
import com.ixvonia.simbox.util.DeviceUtil
import com.ixvonia.simbox.util.getVersionWithPrefix

class PermissionControllerRequest() : BaseRequest(){

    var appVersion = SimboxApp.getInstance().getVersionWithPrefix()

    var brand = Build.BRAND

    var language = SimboxLanguageManager.getLangTypeUpType()

    var model = Build.MODEL

    var osType = "Android"

    var osVersion = Build.VERSION.RELEASE

    /**
     * Default rule version sent when the caller gives none.
     */
    var ruleVersion = "0"

    var timestamp = DeviceUtil.getCurrentTime()

    var loginCustomerId = UKSDKManager.getUserManager().userInfo.userId

    /**
     * Delegates to the primary constructor first, so every other field is initialised before
     * ruleVersion is overwritten.
     */
    constructor (ruleVersion:String) : this() {
         this.ruleVersion = ruleVersion
    }

    /**
     * Lists every field except the private ones inherited from BaseRequest.
     */
    override fun toString(): String {
        return "PermissionControllerRequest(appVersion='$appVersion', brand='$brand', language='$language', model='$model', osType='$osType', osVersion='$osVersion', ruleVersion='$ruleVersion', timestamp='$timestamp', loginCustomerId=$loginCustomerId)"
    }


}

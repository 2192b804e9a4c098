/*
 * Body for permissionController2; it carries the same device, app, language, timestamp and user
 * fields as PermissionControllerRequest plus uiVersion from PhoneRomUtil. All values are read when
 * the object is constructed, and ruleVersion defaults to "0" unless the secondary constructor sets
 * it.
 */
package com.ixvonia.simbox.http.request

import android.os.Build
import com.ixvonia.sdk.UKSDKManager
import com.ixvonia.simbox.SimboxApp
import com.ixvonia.simbox.business.language.SimboxLanguageManager
import com.ixvonia.simbox.util.DeviceUtil
import com.ixvonia.simbox.util.getVersionWithPrefix
import com.ixvonia.simbox.util.PhoneRomUtil

class PermissionControllerRequest2() : BaseRequest(){

    var language = SimboxLanguageManager.getLangTypeUpType()

    var brand = Build.BRAND

    var osType = "Android"

    var osVersion = Build.VERSION.RELEASE

    /**
     * The only field this class has that PermissionControllerRequest lacks; it comes from
     * PhoneRomUtil at construction.
     */
    var uiVersion = PhoneRomUtil.getUiVersion()

    var ruleVersion = "0"

    var appVersion = SimboxApp.getInstance().getVersionWithPrefix()

    var model = Build.MODEL

    var timestamp = DeviceUtil.getCurrentTime()

    var loginCustomerId = UKSDKManager.getUserManager().userInfo.userId


    /**
     * Calls the primary constructor before assigning, so ruleVersion ends as the given value and
     * every other field keeps its construction-time default.
     */
    constructor (ruleVersion:String) : this() {
        this.ruleVersion = ruleVersion
    }

    /**
     * Builds the text from every declared field in order, omitting the private BaseRequest fields.
     */
    override fun toString(): String {
        return "PermissionControllerRequest2(" +
                "language='$language', " +
                "brand='$brand', " +
                "osType='$osType', " +
                "osVersion='$osVersion', " +
                "uiVersion='$uiVersion', " +
                "ruleVersion='$ruleVersion', "+
                "appVersion='$appVersion', " +
                "model='$model', "+
                "timestamp='$timestamp', "+
                "loginCustomerId=$loginCustomerId)"
    }

}

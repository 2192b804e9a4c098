/*
 * Body for the push-token update call. Most fields are filled by default arguments read from the
 * device, the app language and the logged-in user. Defaults are evaluated when the object is
 * constructed, so an instance keeps the values from that moment. After a login or language change,
 * build a new instance to pick up the new values.
 */
package com.ixvonia.simbox.business.push.server.bean

import android.os.Build
import com.ixvonia.sdk.UKSDKManager
import com.ixvonia.simbox.SimboxApp
import com.ixvonia.simbox.business.language.SimboxLanguageManager
import com.ixvonia.simbox.http.CommonParamUtil
import com.ixvonia.simbox.util.DeviceUtil
import com.ixvonia.simbox.util.getVersionWithPrefix

/**
 * pushPlatform, token and tokenType default to empty strings rather than null, and updateLanguage
 * defaults to false. Every field is nullable. The two private version fields are read only by
 * toString in this class.
 */
class UpdatePushTokenRequest(
    var streamNo:String?=CommonParamUtil.getStreamNo(),
    var deviceType:String?="ANDROID",//设备类型
    var devsn:String?= DeviceUtil.getIMEI(SimboxApp.instance),
    var hardwareVersion:String?= Build.MODEL,
    var langType:String?= SimboxLanguageManager.getLangTypeUpType(),
    var loginCustomerId:String?= UKSDKManager.getUserManager().getUserInfo().userId,
    var pushPlatform:String?="",
    var sipAccount:String?= UKSDKManager.getUserManager().getUserInfo().sipCode,
    var mobileBrand:String?= Build.MANUFACTURER,
    var token:String?="",
    var tokenType:String?="",
    var updateLanguage:Boolean?=false,
    private var softVersion:String?=  SimboxApp.instance.getVersionWithPrefix("Sample Dialer "),
    private var systemVersion:String?=DeviceUtil.getSystemVersion(),
) {
    /**
     * Prints all fourteen properties in constructor order, including the private version fields.
     */
    override fun toString(): String {
        return "UpdatePushTokenRequest(streamNo=$streamNo, deviceType=$deviceType, devsn=$devsn, hardwareVersion=$hardwareVersion, langType=$langType, loginCustomerId=$loginCustomerId, pushPlatform=$pushPlatform, sipAccount=$sipAccount, mobileBrand=$mobileBrand, token=$token, tokenType=$tokenType, updateLanguage=$updateLanguage, softVersion=$softVersion, systemVersion=$systemVersion)"
    }
}

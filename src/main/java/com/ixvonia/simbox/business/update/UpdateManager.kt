/*
 * Asks an update server whether a newer app version exists and opens the app's store page.
 * checkAppUpdate sends two HTTP calls through the shared api. The VersionCheck reply is parsed
 * into a VersionRes. Only if that works is VersionDescribe requested, and its DESC and SIZE are
 * copied into the same VersionRes before it reaches the caller's observer. api is built once when
 * the object loads and can be swapped with resetApi.
 */
package com.ixvonia.simbox.business.update

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.ixvonia.sdk.UKSDKManager
import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.SimboxApp
import com.ixvonia.sdk.http.exception.ServerException
import com.ixvonia.simbox.business.language.SimboxLanguageManager
import com.ixvonia.simbox.business.update.api.UpdateApi
import com.ixvonia.simbox.business.update.bean.VersionRes
import com.ixvonia.simbox.business.update.contants.UpdateConstants
import com.ixvonia.simbox.business.update.util.Util
import com.ixvonia.simbox.business.util.RxUtil
import com.ixvonia.simbox.constants.Constants
import com.ixvonia.simbox.util.DeviceUtil
import io.reactivex.Observer
import java.util.LinkedHashMap
import java.util.Locale

object UpdateManager {
    var isDownloading: Boolean? = false
    var api: UpdateApi = RxUtil.createService(UpdateApi::class.java)

    /**
     * Rebuilds the service so later checks use it. A check that is already subscribed keeps the
     * old instance.
     */
    fun resetApi() {
        api = RxUtil.createService(UpdateApi::class.java)
    }

    /**
     * 进入应用商店
     * @param appPkg  当前app 包名
     * @param marketPkg   应用商店包名 ,如果为""则不指定应用商店
     */
    fun launchAppDetail(context: Context?, appPkg: String, marketPkg: String) {
        try {
            // An empty package name builds no intent and returns without any signal to the caller.
            if (TextUtils.isEmpty(appPkg)) {
                return
            }
            val uri = Uri.parse("market://details?id=$appPkg")
            val intent = Intent(Intent.ACTION_VIEW, uri)
            if (!TextUtils.isEmpty(marketPkg)) {
                intent.setPackage(marketPkg)
            }
            // NEW_TASK lets this start from a context that is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // A null context does nothing. A failure such as no handler for the intent is only
            // printed, never reported to the caller.
            context?.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // 检查版本
    fun checkAppUpdate(observer: Observer<VersionRes>) {
        val baseUrl = Constants.environment.appUpdateUrl

        // LinkedHashMap keeps the parameters in the order they are put.
        val parameterVersionCheck: MutableMap<String, String> = LinkedHashMap()
        Timber.d("UpdateUtil_checkVersion_param:")
        parameterVersionCheck["SID"] = UpdateConstants.SID
        parameterVersionCheck["VER"] = Util.getCurVersion(SimboxApp.instance)
        parameterVersionCheck["CFG"] = "0.1.00"
        val imei = DeviceUtil.getIMEI(SimboxApp.instance)
        parameterVersionCheck["DID"] = imei
        parameterVersionCheck["REG"] = "0"
        // Country code and user code are joined with no separator, e.g. "86" and "12345" give
        // "8612345".
        parameterVersionCheck["USR"] = UKSDKManager.getUserManager().getUserInfo().countryCode + UKSDKManager.getUserManager().getUserInfo().userCode
        parameterVersionCheck["FLG"] = "0"
        val urlVersionCheck = "$baseUrl/VersionCheck"
        // Mirrors the check parameters but adds LAN and drops CFG, so the description comes back
        // in the update language.
        val parameterVersionDescribe: MutableMap<String, String> = LinkedHashMap()
        val locale = Locale.getDefault()
        parameterVersionDescribe["SID"] = UpdateConstants.SID
        parameterVersionDescribe["VER"] = Util.getCurVersion(SimboxApp.instance)
        val imei2 = DeviceUtil.getIMEI(SimboxApp.instance)
        parameterVersionDescribe["DID"] = imei2
        parameterVersionDescribe["REG"] = "0"
        parameterVersionDescribe["LAN"] = SimboxLanguageManager.getUpdateLangTypeLower()
        parameterVersionDescribe["FLG"] = "0"
        parameterVersionDescribe["USR"] = UKSDKManager.getUserManager().getUserInfo().countryCode + UKSDKManager.getUserManager().getUserInfo().userCode
        val urlVersionDescribe = "$baseUrl/VersionDescribe"
        // If the first call or its parsing fails, flatMap never runs and the observer gets
        // onError.
        api.versionCheck(urlVersionCheck, parameterVersionCheck)
                .map { versionResJson: String ->
                    // 解析最新版本的配置信息
                    if (versionResJson.contains("UDP") &&
                            versionResJson.contains("CFG") &&
                            versionResJson.contains("VER")) {
                        // All three keys must appear somewhere in the body as plain substrings.
                        // Any other reply becomes a ServerException.
                        val map: Map<String, String>? = Util.parseToMap(versionResJson)
                        // A null result from getVersionRes throws here and reaches the observer as
                        // onError.
                        Util.getVersionRes(map)!!
                    } else {
                        // parse error
                        throw ServerException("", "update server error")
                    }
                }
                .flatMap { versionRes: VersionRes ->
                    api.versionDescribe(urlVersionDescribe, parameterVersionDescribe)
                            .map { versionDescribe: String ->
                                val map = Util.parseToMap(versionDescribe)
                                // If the description cannot be parsed, DESC and SIZE become null
                                // but the version is still emitted.
                                versionRes.DESC = map?.get("DESC")
                                versionRes.SIZE = map?.get("SIZE")
                                Timber.d("UpdateUtil_checkUpdate_versionRes = $versionRes")
                                versionRes
                            }
                }
                .compose(RxUtil.ioMain())
                .subscribe(observer)
    }

}

/*
 * Acts as the SDK's single entry point: init stores the Application, then passes the Options
 * listeners and config to the network, access and user managers. It also replaces the default
 * device listener and refreshes the DNS IP list. The manager getters return shared singleton
 * objects. quit undoes the session state, and push tokens are kept in SharedPreferences. Anything
 * that reads app must run after init.
 */
package com.ixvonia.sdk

import android.app.Application

import com.ixvonia.sdk.access.AccessManager
import com.ixvonia.sdk.access.AccessManagerImpl
import com.ixvonia.sdk.common.http.download.FileDownloader
import com.ixvonia.sdk.common.network.NetworkManager
import com.ixvonia.sdk.common.utils.BootModeUtil
import com.ixvonia.simbox.util.SharedPreferencesUtils
import com.ixvonia.sdk.constants.Constants
import com.ixvonia.sdk.constants.SBConfig
import com.ixvonia.sdk.constants.SBConstants
import com.ixvonia.sdk.device.DeviceManager
import com.ixvonia.sdk.device.DeviceManagerImpl
import com.ixvonia.sdk.device.IDeviceDBCallback
import com.ixvonia.sdk.device.IDeviceQueryListener
import com.ixvonia.sdk.http.HttpClient
import com.ixvonia.sdk.http.dns.DnsClient
import com.ixvonia.sdk.http.request.UpdateCardInfoReq
import com.ixvonia.sdk.http.request.UpdateDeviceInfoReq
import com.ixvonia.sdk.http.response.DeviceInfoRes
import com.ixvonia.sdk.http.response.NetImsiStateRes
import com.ixvonia.sdk.user.UserManager
import com.ixvonia.sdk.user.UserManagerImpl

object UKSDKManager{

    /**
     * Reading this before init throws UninitializedPropertyAccessException, which also affects
     * every push-token method.
     */
    lateinit var app : Application
    @JvmName("getApplication") fun getApp(): Application = app

    var autoRunListener : BootModeUtil.AutoRunListener?=null

    internal var defaultDeviceListener : DefaultDeviceListener ?=null
    @JvmName("defaultDeviceListenerOf") internal fun getDefaultDeviceListener() = defaultDeviceListener

    /**
     * A null options passes null for every listener and for the config; the Constants values come
     * only from constructing an Options, never from here.
     */
    fun init(application: Application, options: Options?){
        app = application
        getNetworkManager().addListener(options?.networkListener)
        getAccessManager().setAccessListener(options?.accessListener)
        getUserManager().setUserStateListener(options?.iUserStateListener)
        autoRunListener = options?.autoRunListener
        SBConstants.setConfig(options?.sbConfig)
        // Each call to init creates a new listener and replaces the one created by any earlier
        // call.
        defaultDeviceListener = DefaultDeviceListener()
        DnsClient.updateTsmIpList()
    }

    fun getNetworkManager(): NetworkManager = NetworkManager

    fun getAccessManager(): AccessManagerImpl = AccessManagerImpl
    /**
     * The JvmName keeps this property's getter from clashing on the JVM with the explicit
     * getAccessManager function; both return the same object.
     */
    val accessManager: AccessManagerImpl @JvmName("accessManager") get() = AccessManagerImpl

    fun getUserManager(): UserManagerImpl = UserManagerImpl
    val userManager: UserManagerImpl @JvmName("userManager") get() = UserManagerImpl

    fun getDeviceManager(): DeviceManager = DeviceManagerImpl

    /**
     * Logs the user out first, then closes access, resets the boot mode and pauses all downloads.
     */
    fun quit(){
        getUserManager().updateLoginStatus(false)
        getAccessManager().quit()
        BootModeUtil.resetBootMode()
        FileDownloader.pauseAll()
    }

    /**
     * Unlike init, this also calls HttpClient.initService after applying the config.
     */
    fun updateSBConfig(sbConfig: SBConfig?){
        SBConstants.setConfig(sbConfig)
        HttpClient.initService()
    }

    fun updateLanguage(language: String){
        Constants.language = language
    }

    /**
     * Every callback body is empty, so device database updates are dropped and queryDeviceList
     * never calls its listener back.
     */
    internal class DefaultDeviceListener : IDeviceDBCallback{
        override fun updateCardInfo(netImsiStateList: List<NetImsiStateRes>) {
        }

        override fun insertOrUpdate(deviceList: List<DeviceInfoRes>) {
        }

        override fun updateCardInfo(updateCardInfoReq: UpdateCardInfoReq) {
        }

        override fun updateDeviceInfo(updateDeviceInfoReq: UpdateDeviceInfoReq) {
        }

        override fun queryDeviceList(dbQueryListener: IDeviceQueryListener?) {
        }

        override fun unBindDevice(imei: String) {
        }

    }

    fun setPushToken(pushPlatform:String,token: String){
        // The token and platform are stored under fixed keys, but getPushToken returns only the
        // token, or an empty string when none is stored.
        SharedPreferencesUtils.putString(UKSDKManager.app, "KEY_PUSH_TOKEN", token)
        SharedPreferencesUtils.putString(UKSDKManager.app, "KEY_PUSH_PLATFORM", pushPlatform)
    }

    fun getPushToken(): String?{
       return SharedPreferencesUtils.getString(UKSDKManager.app, "KEY_PUSH_TOKEN", "")
    }


    fun setMarkedPushToken(token: String){
        // The key is the current loginCode followed by a fixed suffix, so loginCode "u1" stores
        // the token under "u1KEY_MARKED_PUSH_TOKEN" and each login code keeps its own value.
        SharedPreferencesUtils.putString(UKSDKManager.app, UKSDKManager.getUserManager().getUserInfo().loginCode + "KEY_MARKED_PUSH_TOKEN", token)
    }

    /**
     * Assigning null stores an empty string, and the JvmNames keep the accessors from clashing
     * with the explicit get and set functions.
     */
    var markedPushToken: String? @JvmName("markedPushToken") get() = getMarkedPushToken()
        @JvmName("markedPushTokenSet") set(value) = setMarkedPushToken(value ?: "")
    fun getMarkedPushToken(): String?{
        return SharedPreferencesUtils.getString(UKSDKManager.app, UKSDKManager.getUserManager().getUserInfo().loginCode + "KEY_MARKED_PUSH_TOKEN", "")
    }

}

/*
 * Keeps process-wide configuration state. initConfig copies the listener and application from a
 * BuildParams, swaps in the given mode and calls its initMode. getConfigValue reads
 * propertyConfigs only once UCONFIG_INIT is true and the mode's type is ONLY_USERVICE or ALL;
 * otherwise it returns an empty string.
 */
package com.ixvonia.sdk.config

import android.app.Application
import android.util.ArrayMap
import android.util.Log
import com.ixvonia.sdk.config.mode.IConfigMode
import com.ixvonia.sdk.config.mode.MidConfigMode

object ConfigManager {
    const val TAG = "ConfigManager"
    var configParams = BuildParams()
    var configMode: IConfigMode = MidConfigMode()
    var listener: ConfigStateListener? = null
    @JvmName("listenerOf") fun getListener() = listener
    @JvmName("configModeOf") fun getConfigMode() = configMode
    @JvmName("configParamsOf") fun getConfigParams() = configParams
    var app: Application? = null
    var UCONFIG_INIT=false
    val propertyConfigs = ArrayMap<String, String>()


    fun getMode():IConfigMode = configMode

    fun initConfig(params: BuildParams,mode: IConfigMode){
        configParams=params
        listener = params.listener
        app = params.application
        configMode=mode
        configMode.initMode()
        Log.d(TAG,"params configType = ${configMode}")
    }




    fun getConfigValue(key: String): String {
        if (UCONFIG_INIT && (configMode.getType() == ConfigType.ONLY_USERVICE
                    || configMode.getType() == ConfigType.ALL)
        ) {
            val value = propertyConfigs[key]
            Log.d(TAG, "getConfig propertyConfigs key = $key, value = $value")
            // A missing key and a manager that is not ready both return an empty string, so
            // callers cannot tell either case from a key stored with an empty value.
            return if (value == null) {
                Log.e(TAG, "getConfig propertyConfigs key = $key, value is null")
                ""
            } else value
        } else {
            Log.d(TAG, "getConfigValue need init first")
            return ""
        }
    }


}

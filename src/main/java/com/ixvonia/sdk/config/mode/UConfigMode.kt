/*
 * Loads a properties file from assets into ConfigManager's shared propertyConfigs, sets the global
 * UCONFIG_INIT flag and notifies the listener. getConfigValue then reads from that shared store.
 * It relies on initMode having succeeded earlier on any UConfigMode instance, because the flag and
 * the map live in ConfigManager.
 */
package com.ixvonia.sdk.config.mode

import android.util.Log
import com.ixvonia.sdk.config.ConfigManager
import com.ixvonia.sdk.config.ConfigType
import com.ixvonia.sdk.config.parser.ConfigParser

class UConfigMode(
    var fileName: String = ""
) : IConfigMode {

    val TAG = "UConfigMode"

    override fun getType() = ConfigType.ONLY_USERVICE

    override fun initMode(): Boolean {
        /*
         *加载uConfig文件
         */
        val inputStream = ConfigParser.loadAssetsFile(fileName, needCopy = true)
        // The flag turns true only after setProperty has returned, so the store is filled before
        // reads are allowed.
        if (inputStream != null) {
            ConfigParser.setProperty(inputStream, ConfigManager.propertyConfigs)
            ConfigManager.UCONFIG_INIT = true
            Log.d(TAG, "initUConfigMaanger UCONFIG_INIT = ${ConfigManager.UCONFIG_INIT}")
            // Unlike the mid mode, this success result carries no config object.
            ConfigManager.getListener()
                ?.onInitSuccess(
                    com.ixvonia.sdk.config.ConfigResult(
                        true,
                        ConfigManager.getConfigMode(),
                        null
                    )
                )
            return true
        } else {
            ConfigManager.getListener()?.onInitError()
        }

        return false
    }

    /**
     * 按key获取配置值
     */
    fun getConfigValue(key: String): String? {
        // Before init this returns an empty string rather than null. After init, a missing key
        // yields whatever the store returns for it, which may be null.
        return if (ConfigManager.UCONFIG_INIT) {
            var value = ConfigManager.propertyConfigs.get(key)
            Log.d(TAG, "getConfig propertyConfigs key = " + key + ", value = " + value)
            value
        } else {
            /*
             *需要初始化 UConfigManager
             */
            Log.d(TAG, "getConfigValue need init first")
            ""
        }
    }

}

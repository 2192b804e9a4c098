/*
 * Loads a config text file from assets, preferring a copy whose name has a "new" prefix. It turns
 * the text into a config object using ConfigManager's parameters, starts a download for the plain
 * file name, and reports to ConfigManager's listener. The outcome is signalled both by the Boolean
 * return and by one listener callback.
 */
package com.ixvonia.sdk.config.mode

import android.util.Log
import com.ixvonia.sdk.config.ConfigManager
import com.ixvonia.sdk.config.ConfigType
import com.ixvonia.sdk.config.net.NetUtil
import com.ixvonia.sdk.config.parser.ConfigParser
import java.io.File

class MidConfigMode(
    var fileName: String = ""
) : IConfigMode {
    val TAG = "MidConfigMode"

    override fun getType() = ConfigType.ONLY_MID

    override fun initMode(): Boolean {
        // For example, fileName "mid.json" gives "newmid.json". If that exists it is loaded with
        // copying off; otherwise "mid.json" is loaded with copying on.
        var newFileName = "new$fileName"
        var file: File? = if (ConfigParser.fileIsExist(newFileName)) {
            ConfigParser.loadAssetsFile(newFileName, false)
        } else {    //加载
            ConfigParser.loadAssetsFile(fileName, true)
        }

        if (file != null) {
            var configFileStr = ConfigParser.getConfigText(file)
            if (configFileStr != null) {
                var encodeConfigObject = ConfigParser.encodeConfigObject(
                    configFileStr,
                    ConfigManager.getConfigParams()
                )
                /*
                 *下载后台数据
                 */
                NetUtil.downloadFile(fileName, ConfigManager.getListener())

                Log.d(TAG, "encodeConfigObject = ${encodeConfigObject}")
                // The result carries ConfigManager's current mode and the parsed object, not this
                // class's own ONLY_MID type.
                ConfigManager.getListener()
                    ?.onInitSuccess(
                        com.ixvonia.sdk.config.ConfigResult(
                            true,
                            ConfigManager.getConfigMode(), encodeConfigObject
                        )
                    )
                return true
            } else {
                // A null text and a missing file both end in the same onInitError callback and a
                // false return, so the listener cannot tell them apart.
                ConfigManager.getListener()?.onInitError()
            }
        } else {
            ConfigManager.getListener()?.onInitError()
        }
        return false
    }


}

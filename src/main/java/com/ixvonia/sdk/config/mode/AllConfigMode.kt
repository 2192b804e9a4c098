/*
 * Chains the two file-based modes. The mid file is loaded only after the uService properties file
 * has loaded successfully.
 */
package com.ixvonia.sdk.config.mode

import com.ixvonia.sdk.config.ConfigType

class AllConfigMode(
    var midFileName: String = "",
    var uServiceFileName: String = ""
) : IConfigMode {

    override fun getType() = ConfigType.ALL

    /**
     * Returns true even when either load fails. Failures reach callers only through the listener
     * callbacks inside each mode.
     */
    override fun initMode(): Boolean {
        if (UConfigMode(uServiceFileName).initMode()) {     //加载usevice文件
            MidConfigMode(midFileName).initMode()
        }

        return true
    }
}

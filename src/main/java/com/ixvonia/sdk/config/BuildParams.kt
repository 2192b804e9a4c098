package com.ixvonia.sdk.config

import android.app.Application
import com.ixvonia.sdk.config.info.AppConfInfo

/**
 * Filled in by the caller and handed to ConfigManager.initConfig; any field may stay null.
 */
class BuildParams() {
    var application: Application? = null
    var listener: ConfigStateListener? = null
    var appConfigInfo:AppConfInfo?=null
    var configObj:Class<*>?=null
}

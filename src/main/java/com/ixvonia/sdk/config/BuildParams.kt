/*
 * Holds the inputs for ConfigManager.initConfig, which reads the application and listener; it also
 * carries app config info and a config class. The JvmName setters give Java callers method names
 * that differ from the property accessors.
 */
package com.ixvonia.sdk.config

import android.app.Application
import com.ixvonia.sdk.config.info.AppConfInfo

class BuildParams() {
    var application: Application? = null
    var listener: ConfigStateListener? = null
    var appConfigInfo:AppConfInfo?=null
    var configObj:Class<*>?=null
    @JvmName("applicationOf") fun setApplication(value: Application?) { application = value }
    @JvmName("listenerOf") fun setListener(value: ConfigStateListener?) { listener = value }
    @JvmName("appConfigInfoOf") fun setAppConfigInfo(value: AppConfInfo?) { appConfigInfo = value }
    @JvmName("configObjOf") fun setConfigObj(value: Class<*>?) { configObj = value }
}

/*
 * Push service names as plain mixed-case strings, such as "XiaoMi" and "HuaWei".
 */
package com.ixvonia.simbox.business.push.constants

object PushPlatform {

    const val PUSH_PLATFORM_OPPO = "Oppo"

    const val PUSH_PLATFORM_XIAOMI = "XiaoMi"

    const val PUSH_PLATFORM_HUAWEI = "HuaWei"

    const val PUSH_PLATFORM_BAIDU = "Baidu"

    const val PUSH_PLATFORM_GOOGLE = "Google"

}

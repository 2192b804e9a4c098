/*
 * Contract for a startup mode, which reports its ConfigType and runs its own loading.
 */
package com.ixvonia.sdk.config.mode

import com.ixvonia.sdk.config.ConfigType

/**
 * description：初始化模式的接口
 */
interface IConfigMode {

    fun getType(): ConfigType

    fun initMode(): Boolean

}

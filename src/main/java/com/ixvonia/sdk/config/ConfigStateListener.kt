/*
 * Receives config init success or failure and refreshes; failure carries no ConfigResult.
 */
package com.ixvonia.sdk.config

interface ConfigStateListener {
    fun onInitSuccess(result: ConfigResult)
    fun onInitError()
    fun onRefresh(result: ConfigResult)
}

/*
 * Stores a non-null config and passes it on to the GMClient instance; a null argument is ignored,
 * so gmConfig stays unset.
 */
package com.ixvonia.sdk.constants.glocalme

import com.ixvonia.sdk.common.api.glocalme.GMClient

object GMConstants {

    lateinit var gmConfig: GMConfig

    fun setConfig(gmConfig: GMConfig?) {
        gmConfig?.let {
            this.gmConfig = it

            GMClient.getInstance().initConfig(gmConfig)
        }
    }


}

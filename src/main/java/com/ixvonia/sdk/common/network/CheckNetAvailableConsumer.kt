/*
 * Passes each Boolean reachability result to the access manager, calling netOk on true and
 * netError on false.
 */
package com.ixvonia.sdk.common.network

import com.ixvonia.sdk.UKSDKManager

import io.reactivex.functions.Consumer

internal object CheckNetAvailableConsumer : Consumer<Boolean> {
    override fun accept(b: Boolean?) {
        if (b!!) {
            UKSDKManager.accessManager.netOk()
        } else {
            UKSDKManager.accessManager.netError()
        }
    }
}

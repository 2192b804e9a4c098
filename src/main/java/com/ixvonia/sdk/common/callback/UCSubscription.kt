package com.ixvonia.sdk.common.callback

/** What a GM call hands back: a way to stop it. */
interface UCSubscription {
    fun unsubscribe()
    fun isUnsubscribed(): Boolean
}

package com.ixvonia.sdk.common.callback

import io.reactivex.disposables.Disposable

/** A UCSubscription over an Rx subscription; null (a call that never started) counts as stopped. */
class UCSubscriptionImpl(private val disposable: Disposable?) : UCSubscription {
    override fun unsubscribe() {
        disposable?.dispose()
    }

    override fun isUnsubscribed(): Boolean = disposable?.isDisposed ?: true
}

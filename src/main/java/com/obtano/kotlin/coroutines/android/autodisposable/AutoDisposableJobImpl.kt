package com.obtano.kotlin.coroutines.android.autodisposable

import android.view.View
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.Job

/**
 * A [Job] tied to a view: the wrapped job is cancelled when the view is detached from its window
 * (or at once, if the view is not attached when the pairing is made). The detach listener is
 * removed again when the job completes.
 */
@OptIn(InternalCoroutinesApi::class)
class AutoDisposableJob(private val view: View, private val wrapped: Job) :
    Job by wrapped, View.OnAttachStateChangeListener {

    init {
        if (!view.isAttachedToWindow) {
            wrapped.cancel()
        } else {
            view.addOnAttachStateChangeListener(this)
            wrapped.invokeOnCompletion {
                view.post { view.removeOnAttachStateChangeListener(this) }
            }
        }
    }

    override fun onViewAttachedToWindow(v: View) {}

    override fun onViewDetachedFromWindow(v: View) {
        wrapped.cancel()
        view.removeOnAttachStateChangeListener(this)
    }
}

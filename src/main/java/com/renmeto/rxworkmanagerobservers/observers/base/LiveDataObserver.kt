/*
 * Base for observers that forward LiveData values only while not disposed. Disposing removes this
 * observer, and MainThreadDisposable runs onDispose on the main thread, where LiveData requires
 * removeObserver.
 */
package com.renmeto.rxworkmanagerobservers.observers.base

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

import io.reactivex.android.MainThreadDisposable

abstract class LiveDataObserver<T>(private val liveData: LiveData<T>) : MainThreadDisposable(), Observer<T> {

    override fun onChanged(value: T) {
        // Guards against values that arrive after dispose but before the removal runs.
        if (!isDisposed) {
            onChangedAndNotDisposed(value)
        }
    }

    abstract fun onChangedAndNotDisposed(value: T)

    override fun onDispose() {
        removeObserver()
    }

    protected fun removeObserver() {
        liveData.removeObserver(this)
    }
}

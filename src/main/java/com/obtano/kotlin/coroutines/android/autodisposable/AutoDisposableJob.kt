/*
 * Wraps this coroutine Job together with a View by constructing an AutoDisposableJob.
 */
package com.obtano.kotlin.coroutines.android.autodisposable

import android.view.View
import kotlinx.coroutines.Job

fun Job.asAutoDisposable(view: View) = AutoDisposableJob(view, this)

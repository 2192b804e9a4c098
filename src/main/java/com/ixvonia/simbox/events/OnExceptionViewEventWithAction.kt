/*
 * Pairs a mutable ExceptionView.ERROR state with a mutable progressbar flag, and both must be
 * supplied.
 */
package com.ixvonia.simbox.events

import com.ixvonia.simbox.view.custom.ExceptionView

data class OnExceptionViewEventWithAction(
    var state: ExceptionView.ERROR,
    var progressbar: Boolean,
)

/*
 * Wraps one ExceptionView.ERROR state, declared var so it can be reassigned after construction.
 */
package com.ixvonia.simbox.events

import com.ixvonia.simbox.view.custom.ExceptionView

data class OnExceptionViewEvent(
    var state: ExceptionView.ERROR,
)

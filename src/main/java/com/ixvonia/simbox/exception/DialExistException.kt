/*
 * An unchecked exception for dial conflicts; each constructor passes its arguments unchanged to
 * the matching RuntimeException constructor, so callers need not declare or catch it.
 */
package com.ixvonia.simbox.exception

// Exception thrown when a call is already started.
class DialExistException : RuntimeException {
    constructor() : super()
    constructor(message: String?) : super(message)
    constructor(message: String?, cause: Throwable?) : super(message, cause)
    constructor(cause: Throwable?) : super(cause)
    constructor(message: String?, cause: Throwable?, enableSuppression: Boolean, writableStackTrace: Boolean) : super(
        message,
        cause,
        enableSuppression,
        writableStackTrace
    )
}

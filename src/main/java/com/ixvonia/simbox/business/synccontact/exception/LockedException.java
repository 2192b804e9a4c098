/*
 * Checked exception offering the four standard constructors: none, a message, a message with
 * cause, or a cause alone.
 */
package com.ixvonia.simbox.business.synccontact.exception;

public class LockedException extends Exception {
    public LockedException() {
        super();
    }

    public LockedException(String message) {
        super(message);
    }

    public LockedException(String message, Throwable cause) {
        super(message, cause);
    }

    public LockedException(Throwable cause) {
        super(cause);
    }
}

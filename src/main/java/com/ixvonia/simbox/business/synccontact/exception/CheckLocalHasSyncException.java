/*
 * Checked exception with the four standard constructors; the sync service wraps any failure of its
 * local change check in it.
 */
package com.ixvonia.simbox.business.synccontact.exception;

public class CheckLocalHasSyncException extends Exception {
    public CheckLocalHasSyncException() {
        super();
    }

    public CheckLocalHasSyncException(String message) {
        super(message);
    }

    public CheckLocalHasSyncException(String message, Throwable cause) {
        super(message, cause);
    }

    public CheckLocalHasSyncException(Throwable cause) {
        super(cause);
    }
}

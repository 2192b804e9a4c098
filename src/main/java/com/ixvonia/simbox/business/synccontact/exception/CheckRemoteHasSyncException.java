/*
 * Checked exception with the four standard constructors; the sync service wraps any failure of its
 * remote sync verification in it.
 */
package com.ixvonia.simbox.business.synccontact.exception;

public class CheckRemoteHasSyncException extends Exception {
    public CheckRemoteHasSyncException() {
        super();
    }

    public CheckRemoteHasSyncException(String message) {
        super(message);
    }

    public CheckRemoteHasSyncException(String message, Throwable cause) {
        super(message, cause);
    }

    public CheckRemoteHasSyncException(Throwable cause) {
        super(cause);
    }
}

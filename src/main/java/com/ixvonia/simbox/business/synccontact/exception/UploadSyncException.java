/*
 * Checked exception with the four standard constructors; the sync service wraps any failure of a
 * contact upload in it.
 */
package com.ixvonia.simbox.business.synccontact.exception;

public class UploadSyncException extends Exception {
    public UploadSyncException() {
        super();
    }

    public UploadSyncException(String message) {
        super(message);
    }

    public UploadSyncException(String message, Throwable cause) {
        super(message, cause);
    }

    public UploadSyncException(Throwable cause) {
        super(cause);
    }
}

/*
 * Checked exception with the four standard constructors; the sync service wraps any failure of a
 * contact download in it.
 */
package com.ixvonia.simbox.business.synccontact.exception;

public class DownloadSyncException extends Exception {
    public DownloadSyncException() {
        super();
    }

    public DownloadSyncException(String message) {
        super(message);
    }

    public DownloadSyncException(String message, Throwable cause) {
        super(message, cause);
    }

    public DownloadSyncException(Throwable cause) {
        super(cause);
    }
}

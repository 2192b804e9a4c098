/*
 * Checked exception Scheduler.schedule throws when its task limit is reached.
 */
package com.ixvonia.simbox.linphone.scheduler.exception;

public class TaskFullException extends Exception {
    public TaskFullException(String message) {
        super(message);
    }
}

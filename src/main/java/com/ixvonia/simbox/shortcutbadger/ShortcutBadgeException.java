package com.ixvonia.simbox.shortcutbadger;

/**
 * This exception is thrown when a shortcut badger fails to apply the badge successfully
 */
public class ShortcutBadgeException extends Exception {

    /**
     * @param message the textual explanation
     */
    public ShortcutBadgeException(String message) {
        super(message);
    }

    /**
     * @param message   the textual explanation
     * @param exception the corresponded exception
     */
    public ShortcutBadgeException(String message, Exception exception) {
        // Keeps the original exception as the cause so its stack trace survives.
        super(message, exception);
    }
}

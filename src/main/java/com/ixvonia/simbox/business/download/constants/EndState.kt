/*
 * Lists the end states a download can report, such as through onFailed.
 */
package com.ixvonia.simbox.business.download.constants

enum class EndState {
    NONE,
    COMPLETED,
    FILE_BUSY,
    ERROR,
    CANCELED
}

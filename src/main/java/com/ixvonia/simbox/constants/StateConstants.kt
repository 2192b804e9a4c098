package com.ixvonia.simbox.constants

/**
 * UI state kept for the life of the process.
 */
object StateConstants {
    /** Me tab: true shows every SIM card, false only the usable ones (the "hide unavailable" toggle). */
    @JvmStatic
    var showAllCards: Boolean = false
}

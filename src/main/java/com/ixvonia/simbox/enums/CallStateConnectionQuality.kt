package com.ixvonia.simbox.enums

/** Link quality of the running call, posted while a call is up. */
enum class CallStateConnectionQuality {
    GOOD, MEDIUM, POOR
}

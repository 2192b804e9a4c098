package com.ixvonia.simbox.bean

/**
 * The other party of a chat: number and SIM (imsi), and the address-book entry when there is one.
 * The chat screen keeps it as JSON.
 */
data class Contact(
    var number: String?,
    var imsi: String?,
    var contactName: String?,
    var contactKey: String?
)

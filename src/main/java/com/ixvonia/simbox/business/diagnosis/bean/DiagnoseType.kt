/*
 * Four diagnosis kinds, each carrying its string form in type.
 */
package com.ixvonia.simbox.business.diagnosis.bean

import java.io.Serializable

enum class DiagnoseType(val type: String) : Serializable {
    SEND_CALL("sendCall"),
    RECEIVE_CALL("receiveCall"),
    SEND_MESSAGE("sendMessage"),
    RECEIVE_MESSAGE("receiveMessage")
}

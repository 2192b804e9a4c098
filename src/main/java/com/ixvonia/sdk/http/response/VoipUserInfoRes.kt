/*
 * Holds a SIP code, password, type and real code, each defaulting to an empty string.
 */
package com.ixvonia.sdk.http.response

class VoipUserInfoRes {
    var sipCode: String = ""
    var sipPwd: String = ""
    var sipType: String = ""
    var realCode: String = ""

    override fun toString(): String {
        // Prints all four fields in full.
        return "VoipUserInfoRes(sipCode='$sipCode', sipPwd='$sipPwd', sipType='$sipType', realCode='$realCode')"
    }
}

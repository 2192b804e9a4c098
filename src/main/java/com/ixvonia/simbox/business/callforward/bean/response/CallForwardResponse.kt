/*
 * Holds the result of a call-forward request for one IMSI, with a result code, a message, the
 * network type and an array of MMI codes.
 */
package com.ixvonia.simbox.business.callforward.bean.response

data class CallForwardResponse(
    var imsi: String,
    var resultCode: String,
    var stResultMsg: String,
    var networkType: String,
    var stMmiCode: Array<String>
) {
    /**
     * Overridden because a data class compares Array properties by reference; stMmiCode is
     * compared by content, so two responses carrying the same codes are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as CallForwardResponse

        if (imsi != other.imsi) return false
        if (resultCode != other.resultCode) return false
        if (stResultMsg != other.stResultMsg) return false
        if (networkType != other.networkType) return false
        if (!stMmiCode.contentEquals(other.stMmiCode)) return false

        return true
    }

    /**
     * Hashes the same five fields as equals, using contentHashCode for the array, so that equal
     * responses hash equally.
     */
    override fun hashCode(): Int {
        var result = imsi.hashCode()
        result = 31 * result + resultCode.hashCode()
        result = 31 * result + stResultMsg.hashCode()
        result = 31 * result + networkType.hashCode()
        result = 31 * result + stMmiCode.contentHashCode()
        return result
    }
}

/*
 * Holds an MMI reply and compares replies by every field, with arrays compared by their contents.
 */
package com.ixvonia.simbox.pojo

import java.util.Arrays

class ResponseMMI(
    var imsi: String,
    var resultCode: String,
    var stResultMsg: String,
    var networkType: String,
    var stMmiCode: Array<String>
) {

    override fun toString(): String {
        return "ResponseMMI(imsi='$imsi', resultCode='$resultCode', stResultMsg='$stResultMsg', networkType='$networkType', stMmiCode=${stMmiCode.contentToString()})"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ResponseMMI

        if (imsi != other.imsi) return false
        if (resultCode != other.resultCode) return false
        if (stResultMsg != other.stResultMsg) return false
        if (networkType != other.networkType) return false
        // Arrays.equals compares stMmiCode element by element; plain != on arrays would compare
        // identity.
        if (!Arrays.equals(stMmiCode, other.stMmiCode)) return false

        return true
    }

    /**
     * Combines the same fields as equals with the factor 31, using Arrays.hashCode so that equal
     * arrays hash equally. Because the fields are var, changing one after the object is stored in
     * a hash set or map changes its hash.
     */
    override fun hashCode(): Int {
        var result = imsi.hashCode()
        result = 31 * result + resultCode.hashCode()
        result = 31 * result + stResultMsg.hashCode()
        result = 31 * result + networkType.hashCode()
        result = 31 * result + Arrays.hashCode(stMmiCode)
        return result
    }
}

/*
 * Holds one APN entry keyed by mobile country code, network code, APN type and PLMN. Equals,
 * hashCode and toString are written by hand over all four strings, so two entries match only when
 * every field is equal.
 */
package com.ixvonia.sdk.http.response

data class ApnInfoRes(
    var mcc: String,
    var mnc: String,
    var apnType: String,
    var plmn: String
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ApnInfoRes

        if (mcc != other.mcc) return false
        if (mnc != other.mnc) return false
        if (apnType != other.apnType) return false
        if (plmn != other.plmn) return false

        return true
    }

    override fun hashCode(): Int {
        // Each field folds in with a factor of 31, in declaration order.
        var result = mcc.hashCode()
        result = 31 * result + mnc.hashCode()
        result = 31 * result + apnType.hashCode()
        result = 31 * result + plmn.hashCode()
        return result
    }

    override fun toString(): String {
        return "ApnInfoRes(mcc=$mcc, mnc=$mnc, apnType=$apnType, plmn=$plmn)"
    }

}

/*
 * Holds the fields of a call-forward request, filling the stream number, login customer id and
 * PLMN from defaults when they are not passed. The defaults for streamNo and loginCustomerId are
 * read again on each construction. equals and hashCode compare the array fields by content and
 * agree on the same set of fields.
 */
package com.ixvonia.simbox.business.callforward.bean.request

import com.ixvonia.sdk.UKSDKManager
import com.ixvonia.simbox.http.CommonParamUtil

data class CallForwardRequest(
    var streamNo: String? = CommonParamUtil.streamNo,
    var loginCustomerId: String? = UKSDKManager.getUserManager().userInfo.userId,
    var imsi: String?,
    var stPlmn: String? = imsi?.substring(0, 5),
    var ulBusinessType: String = "0",
    var stCfType: Array<String>?,//呼叫转移类型
    var ulSubType: String?,//移动类型
    var stDstTelNum: Array<String> = arrayOf("", "", "", ""),//呼叫转移目的号码
    var networkType: String = ""
) {
    // streamNo and loginCustomerId are not part of equality
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as CallForwardRequest

        if (imsi != other.imsi) return false
        if (stPlmn != other.stPlmn) return false
        if (ulBusinessType != other.ulBusinessType) return false
        // A data class compares arrays by reference, so stCfType is checked by content here, with
        // two nulls counting as equal.
        if (stCfType != null) {
            if (other.stCfType == null) return false
            if (!(stCfType as Array<String>).contentEquals(other.stCfType as Array<String>)) return false
        } else if (other.stCfType != null) return false
        if (ulSubType != other.ulSubType) return false
        if (!stDstTelNum.contentEquals(other.stDstTelNum)) return false
        if (networkType != other.networkType) return false

        return true
    }

    override fun hashCode(): Int {
        var result = imsi?.hashCode() ?: 0
        result = 31 * result + (stPlmn?.hashCode() ?: 0)
        result = 31 * result + ulBusinessType.hashCode()
        result = 31 * result + (stCfType?.contentHashCode() ?: 0)
        result = 31 * result + (ulSubType?.hashCode() ?: 0)
        result = 31 * result + stDstTelNum.contentHashCode()
        result = 31 * result + networkType.hashCode()
        return result
    }
}

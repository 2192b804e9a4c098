/*
 * Holds the fields of a call forwarding or call waiting MMI request, with companion codes for the
 * action, the forwarding condition and the business type.
 */
package com.ixvonia.simbox.pojo

import java.util.Arrays

class RequestMMI(
    val imsi: String?,
    val stPlmn: String?,
    val ulBusinessType: String?,  //0:来电转接，1:来电等待
    val stCfType: Array<String>,
    val ulSubType: String?,
    val stDstTelNum: Array<String>,
    val networkType: String?
) {

    /**
     * Arrays are printed with contentToString so their elements show instead of object identities;
     * equals is not overridden, so two requests compare by identity.
     */
    override fun toString(): String {
        return "RequestMMI(imsi='$imsi', stPlmn='$stPlmn', ulBusinessType='$ulBusinessType', stCfType=${stCfType.contentToString()}, ulSubType='$ulSubType', stDstTelNum=${stDstTelNum.contentToString()}, networkType='$networkType')"
    }

    companion object {
        const val SETTING_AND_UPDATE = "1" //设置
        const val CLOSE = "2"
        const val SEARCH = "3"//查询

        const val FORWARDING_ALL = 0 //始终转接
        const val BUSY = 1//遇忙转接
        const val NO_ANSWER = 2//无应答转接
        const val NO_CONNECTED = 3//无法接通转接

        const val  BUSINESS_TYPE_CALL_FORWARDING = "0"//代表来电转移
        const val  BUSINESS_TYPE_CALL_WAITING = "1"  //代表来电等待
    }
}

/*
 * Turns call forwarding request fields into a map from parameter name to value for sending.
 */
package com.ixvonia.simbox.pojo

import java.util.Arrays
import kotlin.collections.mutableMapOf

class RequstMMI(
    private val stPlmn: String,
    private val ulBusinessType: Int,
    private val stCfType: Array<String>,
    private val ulSubType: Int,
    private val stDstTelNum: Array<String>
) {
    fun getParam(): Map<String, Any> {
        // mutableMapOf returns a LinkedHashMap, so the entries keep the insertion order below.
        val linkedMutableMapOf = mutableMapOf<String, Any>()
        linkedMutableMapOf[ST_PLMN] = stPlmn
        linkedMutableMapOf[ULBUSINESS_TYPE] = ulBusinessType
        // Arrays are flattened to text, so ["0", "2"] becomes the string "[0, 2]", while the Int
        // fields stay numbers in the map.
        linkedMutableMapOf[ST_CFTYPE] = Arrays.toString(stCfType)
        linkedMutableMapOf[ULSUB_TYPE] = ulSubType
        linkedMutableMapOf[STDSTTELNUM] = Arrays.toString(stDstTelNum)
        return linkedMutableMapOf
    }
    companion object {
        private const val ST_PLMN = "stPlmn" //国家地区信息
        private const val ULBUSINESS_TYPE = "ulBusinessType"
        private const val ST_CFTYPE = "stCfType" //转接类型
        private const val ULSUB_TYPE = "ulSubType"
        private const val STDSTTELNUM = "stDstTelNum"
    }
}

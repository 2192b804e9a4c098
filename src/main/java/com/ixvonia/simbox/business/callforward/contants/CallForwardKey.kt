/*
 * Shared integer codes for business type, forward type and request sub-type, plus string keys and
 * a four-value State enum for the call-forward feature.
 */
package com.ixvonia.simbox.business.callforward.contants

object CallForwardKey {


    //呼叫转移业务类型
    const val BUSINESS_TYPE_CALL_FORWARD = 0
    //呼叫等待业务类型
    const val BUSINESS_TYPE_CALL_WAITING = 1
    //呼叫转移类型
    const val FORWARD_ALL = 0
    const val FORWARD_BUSY = 1
    const val FORWARD_NO_ANSWER = 2
    const val FORWARD_NO_CONNECTED = 3
     //修改转移号码
    const val UPDATE_CALL_FORWARD = 1
    //删除转移号码
    const val DELETE_CALL_FORWARD = 2
    //查询转移状态
    const val QUERY_CALL_FORWARD = 3

    /**
     * These strings are the same as the column names imsi, subType, cfType and businessType in
     * both call-forward tables.
     */
    const val IMSI = "imsi"
    const val SUBTYPE = "subType"
    const val CFTYPE = "cfType"
    const val BUSINESSTYPE = "businessType"


    enum class State(){
        PENDING,
        CANCELLED,
        COMPLETE,
        FAILED
    }
}

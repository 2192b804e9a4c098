/*
 * Groups three nullable parts of a login reply, all null until assigned.
 */
package com.ixvonia.sdk.http.response

class LoginInfoRes {
    var sipUserVO: VoipUserInfoRes? = null
    var fsServerInfoVOList: List<AccessAddressRes>? = null
    var userLoginVO: BSSLoginUserInfoRes? = null

    override fun toString(): String {
        // Prints the last part as userLoginVORes, though the property is named userLoginVO.
        return "LoginInfoRes(sipUserVO=$sipUserVO, fsServerInfoVOList=$fsServerInfoVOList, userLoginVORes=$userLoginVO)"
    }
}

package com.ixvonia.sdk.http.response

/**
 * The user part of a login reply (BSS login, and userLoginVO of the v2 login). Every field
 * defaults to an empty string.
 */
class BSSLoginUserInfoRes {
    var userId: String = ""
    var userCode: String = ""
    var accessToken: String = ""
    var orgId: String = ""
    var orgCode: String = ""
    var mvnoId: String = ""
    var mvnoCode: String = ""

    override fun toString(): String {
        return "BSSLoginUserInfoRes(userId='$userId', userCode='$userCode', orgId='$orgId', orgCode='$orgCode', mvnoId='$mvnoId', mvnoCode='$mvnoCode')"
    }
}

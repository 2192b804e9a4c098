/*
 * Holds one user's login and account fields as a mutable data class with a custom toString.
 */
package com.ixvonia.sdk.user.bean

/**
 * Every field has a default, so a no-argument constructor works: countryCode starts as "86" and
 * the rest as empty strings.
 */
data class UserInfo(
    var pwd: String = "",
    var countryCode: String = "86",
    var userCode: String = "",
    var loginType: String = "",
    var loginCode: String = "",
    var accessToken: String = "",
    var userId: String = "",
    var deviceId: String = "",
    var sipPwd: String = "",
    var sipCode: String = "",
    var orgId: String = "",
    var mvnoId: String = "",
    var mvnoCode: String = "",
    var orgCode: String = ""
) {

    /**
     * Prints eight of the fourteen fields, leaving out pwd, sipPwd and the org and mvno fields.
     */
    override fun toString(): String {
        return "UserInfo(countryCode='$countryCode', userCode='$userCode', loginType='$loginType', loginCode='$loginCode', accessToken='$accessToken', userId='$userId', deviceId='$deviceId', sipCode='$sipCode')"
    }
}

/*
 * A device-binding request body. Its constructors fill the IMEI and terminal password, and
 * optionally a timestamp and two IMSIs. The logged-in user's ID is captured from the user manager
 * when the object is created. Equality and hashing cover these six fields only, so the inherited
 * stream number and partner code play no part in equality or hashing.
 */
package com.ixvonia.sdk.http.request

import com.ixvonia.sdk.UKSDKManager

class BindDeviceReq : BaseRequest {
    constructor()

    /**
     * The property initializers below run before this body, so these assignments replace the empty
     * defaults.
     */
    constructor(imei: String, tmlPwd: String) {
        this.imei = imei
        this.tmlPwd = tmlPwd
    }

    constructor(imei: String, tmlPwd: String, time: String) {
        this.imei = imei
        this.tmlPwd = tmlPwd
        this.timestamp = time
    }

    constructor(imei: String, tmlPwd: String, time: String, imsi1: String, imsi2: String) {
        this.imei = imei
        this.tmlPwd = tmlPwd
        this.timestamp = time
        this.imsi1 = imsi1
        this.imsi2 = imsi2
    }

    private var loginCustomerId: String = UKSDKManager.userManager.userInfo.userId
    var imei: String = ""
    var tmlPwd: String = ""
    var timestamp: String = ""
    var imsi1: String = ""
    var imsi2: String = ""

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as BindDeviceReq

        if (loginCustomerId != other.loginCustomerId) return false
        if (imei != other.imei) return false
        if (tmlPwd != other.tmlPwd) return false
        if (timestamp != other.timestamp) return false
        if (imsi1 != other.imsi1) return false
        if (imsi2 != other.imsi2) return false

        return true
    }

    /**
     * This uses the usual 31-multiplier combination over the same fields that equals compares,
     * which keeps the two consistent.
     */
    override fun hashCode(): Int {
        var result = loginCustomerId.hashCode()
        result = 31 * result + imei.hashCode()
        result = 31 * result + tmlPwd.hashCode()
        result = 31 * result + timestamp.hashCode()
        result = 31 * result + imsi1.hashCode()
        result = 31 * result + imsi2.hashCode()
        return result
    }

    override fun toString(): String {
        return "BindDeviceReq(loginCustomerId='$loginCustomerId', imei='$imei', tmlPwd='$tmlPwd', timestamp='$timestamp', imsi1='$imsi1', imsi2='$imsi2')"
    }


}

/*
 * Holds the Weixin payment credential fields that are returned to the app.
 */
package com.ixvonia.simbox.business.payment.bean.response

import com.google.gson.annotations.SerializedName

class WeixinCredentialVo {
    var appid: String? = null
    var noncestr: String? = null

    /**
     * package is a Kotlin keyword, so the property is named mPackage and this annotation maps the
     * JSON key package onto it.
     */
    @SerializedName("package")
    var mPackage: String? = null
    var partnerid: String? = null
    var prepayid: String? = null
    var sign: String? = null
    var timestamp: String? = null

    override fun toString(): String {
        return "WeixinCredentialVo(appid=$appid, noncestr=$noncestr, mPackage=$mPackage, partnerid=$partnerid, prepayid=$prepayid, sign=$sign, timestamp=$timestamp)"
    }
}

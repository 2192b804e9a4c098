/*
 * Holds one nullable mail address for the contact lookup request.
 */
package com.ixvonia.simbox.business.voip.bean.request

data class SipMailVO (
    var mail:String? = null,//	string	邮件的地址
) {
    override fun toString(): String = "SipMailVORes(mail=$mail)"
}

/*
 * Names the integer account type values that SipVo.accountType holds.
 */
package com.ixvonia.simbox.business.voip.bean.response

object SipVoType {

    const val TYPE_PHONE=1

    const val TYPE_MAIL=2

}

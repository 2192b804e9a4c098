/*
 * Holds the order string returned for an Alipay credential.
 */
package com.ixvonia.simbox.business.payment.bean.response

class AlipayCredentialVo {
    var orderString: String? = null

    override fun toString(): String {
        return "AlipayCredentialVo(orderString=$orderString)"
    }
}

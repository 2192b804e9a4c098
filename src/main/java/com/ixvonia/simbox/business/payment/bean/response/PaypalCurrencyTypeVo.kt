/*
 * Holds the currency type returned for a PayPal payment.
 */
package com.ixvonia.simbox.business.payment.bean.response

class PaypalCurrencyTypeVo {
    var currencyType: String? = null

    override fun toString(): String {
        return "PaypalCurrencyTypeVo(currencyType=$currencyType)"
    }
}

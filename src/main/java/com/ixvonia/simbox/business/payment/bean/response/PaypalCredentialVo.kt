/*
 * Holds the PayPal credential fields returned for an order, with amount at 0.0 until it is set.
 */
package com.ixvonia.simbox.business.payment.bean.response

class PaypalCredentialVo {
    var orderString: String? = null
    /**
     * These snake_case names have no serialized-name annotations, so a JSON mapper that reads
     * field names, such as Gson, matches keys on them as written.
     */
    var config_environment: String? = null
    var amount: Double = 0.0
    var item_name: String? = null
    var invoice_number: String? = null
    var currency_code: String? = null
    var config_client_id: String? = null
    var custom: String? = null

    override fun toString(): String {
        return "PaypalCredentialVo(orderString=$orderString, config_environment=$config_environment, amount=$amount, item_name=$item_name, invoice_number=$invoice_number, currency_code=$currency_code, config_client_id=$config_client_id, custom=$custom)"
    }

}

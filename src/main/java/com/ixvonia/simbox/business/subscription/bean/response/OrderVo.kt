/*
 * Holds an order's serial number, amount and currency, and prints all three in toString.
 */
package com.ixvonia.simbox.business.subscription.bean.response

/** 订单信息
 */
class OrderVo(
        var orderSN: String? = null,
        var amount: Double = 0.0,
        var currencyType: String? = null){

    override fun toString(): String {
        return "OrderVo(orderSN=$orderSN, amount=$amount, currencyType=$currencyType)"
    }
}

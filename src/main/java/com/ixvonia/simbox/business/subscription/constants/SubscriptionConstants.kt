/*
 * Fixed string codes used by the subscription code: a discount type, a category code, payment
 * methods, a currency, order types and package activation states. All of them are compile-time
 * constants on a single object.
 */
package com.ixvonia.simbox.business.subscription.constants

object SubscriptionConstants {
    const val discType: String = "DISC" /*优惠类型*/
    const val categoryCode: String = "MBSV"

    /**
     * 支付方式
     */
    const val PAY_METHOD_ACCOUNT_AMOUNT = "ACCOUNT_AMOUNT" //UCoin
    const val PAY_METHOD_UNIONPAY = "UNIONPAY" //银联
    const val PAY_METHOD_ALIPAY = "ALIPAY" //支付宝
    const val PAY_METHOD_WEIXIN = "WEIXIN" //微信
    const val PAY_METHOD_PAYPAL = "PAYPAL" //PayPal

    /**
     * 支付货币
     */
    const val CURRENCY_RMB = "RMB"

    /**
     * 账单类型
     */
    const val ORDER_TYPE_TOPUP = "TOPUP" // 充值订单
    const val ORDER_TYPE_BUYPKG = "BUYPKG" // 购买套餐

    /**
     * 套餐激活状态
     */
    const val GOODS_STATE_ACTIVATED = "ACTIVATED"
    const val GOODS_STATE_VALID = "VALID"
    const val GOODS_STATE_INVALID = "INVALID"
    const val GOODS_STATE_NOT_ACTIVATED = "NOT_ACTIVATED"

}

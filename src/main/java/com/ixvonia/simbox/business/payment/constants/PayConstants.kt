/*
 * Constants for the payment flow: authorization types, pay method names, a default currency,
 * merchant codes, per-channel source values and a few fixed channel settings. As const vals they
 * are inlined into each caller at compile time, so changing a value means rebuilding every module
 * that uses it.
 */
package com.ixvonia.simbox.business.payment.constants

object PayConstants {
    /**
     * 授权方式，TOKEN(token授权)和SIGN(签名授权)
     */
    const val AUTH_TYPE_TOKEN = "TOKEN"
    const val AUTH_TYPE_SIGN = "SIGN"

    /**
     * 支付方式
     */
    const val PAY_METHOD_ACCOUNT_AMOUNT = "ACCOUNT_AMOUNT" //账户余额
    const val PAY_METHOD_ALIPAY = "ALIPAY"     //支付宝
    const val PAY_METHOD_PAYPAL = "PAYPAL"      //PAYPAL
    const val PAY_METHOD_WEIXIN = "WEIXIN"      //微信
    const val PAY_METHOD_UNIONPAY = "UNIONPAY"  //银联

    /**
     * Uppercase ISO 4217 code. PayService takes currencyType as a parameter on every call rather
     * than reading this value itself.
     */
    const val DEFAULT_CURRENCY = "CNY"

    /**
     * 商户代码
     */
    const val MERCHANT_CODE_00 = "00"
    const val MERCHANT_CODE_01 = "01"
    const val MERCHANT_CODE_02 = "02"
    const val MERCHANT_CODE_06 = "06"
    const val MERCHANT_CODE_07 = "07"

    //源,支付宝支付, SDK:  SDK支付,
    const val ALIPAY_SOURCE_SDK = "SDK"

    //源，微信支付，APP:  APP支付, JSAPI:  公众号支付, MWEB:  H5支付, NATIVE:  扫码支付
    const val WINXIN_SOURCE_APP = "APP"
    const val WINXIN_SOURCE_JSAPI = "JSAPI"
    const val WINXIN_SOURCE_MWEB = "MWEB"
    const val WINXIN_SOURCE_NATIVE = "NATIVE"

    //银联支付 源，渠道。WAP: 手机网站
    const val UNION_SOURCE_WAP = "WAP"

    /**
     * Has the same value as UNION_SOURCE_WAP, so a source string of "WAP" alone does not tell
     * which channel it belongs to.
     */
    const val PAYPAL_SOURCE_WAP = "WAP"
    const val PAYPAL_SOURCE_WEB = "WEB"
    const val PAYPAL_SOURCE_SDK = "SDK"

    const val WEIXIN_APPID = "YOUR_WEIXIN_APP_ID"
    const val WEIXIN_EXTRA_DATA = "app data"
    //银联支付成功后的跳转URL
    const val PAY_SUCCESS_RETURN_URL = "http://www.payhost.example/?unionpaysuccess"
    const val PAY_VERSION_50 = "5.0"
    const val ORDER_DERC = "success"


}

/*
 * Gathers fixed string codes, grouped by name prefix: product-instance attribute keys and
 * statuses, device binding actions, merchant codes, payment source codes, auth types, voucher
 * change modes, voucher statuses, types and unavailable reasons, offer query flags, MCC flags,
 * terminal types, order types, identification and gender values, user-profile update field keys,
 * payment return settings and display flags. Each value is a plain string, and short codes such as
 * "0", "1", "WAP" and "SDK" recur across groups, so a value only carries meaning together with the
 * group its prefix marks.
 */
package com.ixvonia.sdk.constants.glocalme

/**
 * Every member is a const val, so Kotlin copies the literal into each caller at compile time; a
 * changed value only reaches other modules once they are recompiled. Values repeat across
 * prefixes: UNION_SOURCE_WAP and PAYPAL_SOURCE_WAP are both "WAP", PAYPAL_SOURCE_SDK and
 * ALIPAY_SOURCE_SDK are both "SDK", and CUST_PRODUCT_INST_STATUS_VALID, HANDLE_DEVICE_BINDING_BIND
 * and QUERY_USER_OFFER_LIST_FLAG_VALID are all "0". A when-branch over raw strings drawn from
 * mixed groups therefore cannot tell these apart, and the matching branch is just the first one
 * listed.
 */
object GMKeyCode {

    // 商品实例属性键，剩余流量告警阈值
    const val CUST_PRODUCT_INST_ATTR_KEY_BALANCE = "balance_threshold"

    // 商品实例属性键，告警类型
    const val CUST_PRODUCT_INST_ATTR_KEY_TYPE = "flow_warn_type"

    // 商品实例属性状态，有效
    const val CUST_PRODUCT_INST_STATUS_VALID = "0"

    // 商品实例属性状态，无效
    const val CUST_PRODUCT_INST_STATUS_INVALID = "1"

    // 商品实例属性编号，剩余流量告警
    const val CUST_PRODUCT_INST_PRODUCT_CODE = "userBalanceAlarm"


    // 处理设备绑定，绑定
    const val HANDLE_DEVICE_BINDING_BIND = "0"

    // 处理设备绑定，解绑
    const val HANDLE_DEVICE_BINDING_UNBIND = "1"


    //01 购买商品
    const val MERCHANT_CODE_01 = "01"
    //00 用户充值
    const val MERCHANT_CODE_00 = "00"

    //WAP来源
    const val UNION_SOURCE_WAP = "WAP"

    //WAP来源
    const val PAYPAL_SOURCE_WAP = "WAP"
    //WEB 来源
    const val PAYPAL_SOURCE_WEB = "WEB"
    //SDK 来源
    const val PAYPAL_SOURCE_SDK = "SDK"

    //SDK来源
    const val ALIPAY_SOURCE_SDK = "SDK"

    //SIGN 认证
    const val AUTH_TYPE_SIGN = "SIGN"
    //TOKEN 认证
    const val AUTH_TYPE_TOKEN = "TOKEN"

    //套餐变更通知变更类型充值
    const val PROMOTION_MODE_P01 = "P01"
    //套餐变更通知变更类型购买
    const val PROMOTION_MODE_P02 = "P02"
    //套餐变更通知变更类型过期
    const val PROMOTION_MODE_P03 = "P03"
    //套餐变更通知变更类型流量告警
    const val PROMOTION_MODE_P04 = "P04"

    //可用
    const val PROMOTION_STATUS_AVAILABLE = "AVAILABLE"
    //不可用
    const val PROMOTION_STATUS_INVAILD = "INVAILD"
    //已使用
    const val PROMOTION_STATUS_USED = "USED"
    //已过期
    const val PROMOTION_STATUS_EXPIRE = "EXPIRE"
    /**
     * Unlike the four status values above, this value names no state; it equals its own name
     * suffix. A check that treats every PROMOTION_STATUS_ constant as a status would therefore
     * also accept "PROMOTION_STATUS". The unavailable reasons below keep the "UNAVAILABLE_" prefix
     * inside each value. The offer query flags use "0" for valid, "1" for invalid and "2" for both
     * together.
     */
    const val PROMOTION_STATUS_PROMOTION_STATUS = "PROMOTION_STATUS"

    //公共代金劵
    const val PROMOTION_TYPE_PUBLIC = "PUBLIC"
    //个人代金劵
    const val PROMOTION_TYPE_PERSONAL = "PERSONAL"



    //无效，代金劵状态
    const val PROMOTION_UNAVAILABLE_REASON_UNAVAILABLE_INVALID = "UNAVAILABLE_INVALID"
    //非指定终端，代金劵状态
    const val PROMOTION_UNAVAILABLE_REASON_UNAVAILABLE_NON_DESIGNATED = "UNAVAILABLE_NON_DESIGNATED"
    //不在生效时间范围内，代金劵状态
    const val PROMOTION_UNAVAILABLE_REASON_UNAVAILABLE_NOT_EFFECTIVE = "UNAVAILABLE_NOT_EFFECTIVE"
    //已过期，代金劵状态
    const val PROMOTION_UNAVAILABLE_REASON_UNAVAILABLE_EXPIRE = "UNAVAILABLE_EXPIRE"
    //已使用，代金劵状态
    const val PROMOTION_UNAVAILABLE_REASON_UNAVAILABLE_USED = "UNAVAILABLE_USED"
    //不满足使用条件，代金劵状态
    const val PROMOTION_UNAVAILABLE_REASON_UNAVAILABLE_NOT_MEET_CONDITION_OF_USE = "UNAVAILABLE_NOT_MEET_CONDITION_OF_USE"

    //可用及不可用
    const val QUERY_USER_OFFER_LIST_FLAG_VALID_AND_INVALID = "2"
    //可用
    const val QUERY_USER_OFFER_LIST_FLAG_VALID = "0"
    //不可用
    const val QUERY_USER_OFFER_LIST_FLAG_INVALID = "1"

    // 拦截
    const val MCC_FLAG_BLACK = "BLACK"
    // 不拦截
    const val MCC_FLAG_WHITE = "WHITE"


    //双卡双待终端
    const val TERMINAL_TYPE_DSDS = "DSDS"
    //MIFI 终端
    const val TERMINAL_TYPE_MIFI = "MIFI"

    //一支终端影响终端数量
    const val TOP_RELATION_TYPE_ONE = "1"
    //两支终端影响终端数量
    const val TOP_RELATION_TYPE_TWO = "2"

    //购买设备
    const val CREATE_ORDER_TYPE_BUYDEVICE = "BUYDEVICE"
    //购买流量
    const val CREATE_ORDER_TYPE_BUYPKG = "BUYPKG"
    //充值
    const val CREATE_ORDER_TYPE_TOPUP = "TOPUP"

    //身份证
    const val IDENTIFICATIONTYPE_IDENTITY = "IDENTITY"
    //护照
    const val IDENTIFICATIONTYPE_PASSPORT = "PASSPORT"
    //其他
    const val IDENTIFICATIONTYPE_OTHER = "OTHER"

    //男
    const val GENDER_MAN = "MAN"
    //女
    const val GENDER_WOMAN = "WOMAN"


    //更新用户信息中国家编码
    const val UPDATE_USER_COUNTRYCODE = "countryCode"
    //更新用户信息中国家名字
    const val UPDATE_USER_COUNTRYNAME = "countryName"
    //更新用户信息中注册国家
    const val UPDATE_USER_REGISTERCPOUNTRY = "registerCountry"
    //更新用户信息中nickname
    const val UPDATE_USER_NICKNAME = "nickname"
    //更新用户信息中firstname
    const val UPDATE_USER_FIRSTNAME = "firstname"
    //更新用户信息中lastname
    const val UPDATE_USER_LASTNAME = "lastname"
    //更新用户信息中phone
    const val UPDATE_USER_PHONE = "phone"
    //更新用户信息中email
    const val UPDATE_USER_EMAIL = "email"
    //更新用户信息中zipcode
    const val UPDATE_USER_ZIPCODE = "zipcode"
    //更新用户信息中province
    const val UPDATE_USER_PROVINCE = "province"
    //更新用户信息中city
    const val UPDATE_USER_CITY = "city"
    //更新用户信息中area
    const val UPDATE_USER_AREA = "area"
    //更新用户信息中company
    const val UPDATE_USER_COMPANY = "company"
    //更新用户信息中address
    const val UPDATE_USER_ADDRESS = "address"
    //更新用户信息中street
    const val UPDATE_USER_STREET = "street"
    //更新用户信息中identification
    const val UPDATE_USER_IDENTIFICATION = "identification"
    //更新用户信息中identificationType
    const val UPDATE_USER_IDENTIFICATIONTYPE = "identificationType"
    //更新用户信息中gender
    const val UPDATE_USER_GENDER = "gender"






    // 支付成功返回的url
    const val PAY_SUCCESS_RETURN_URL = "http://www.paydemo.example/?unionpaysuccess"
    // 银联支付版本号
    const val PAY_VERSION_50 = "5.0"
    // 银联支付订单描述
    const val ORDER_DERC = "success"




    //APP 支付
    const val WINXIN_SOURCE_APP = "APP"
    //MWEB 支付
    const val WINXIN_SOURCE_MWEB= "MWEB"
    //NATIVE 支付
    const val WINXIN_SOURCE_NATIVE= "NATIVE"
    //JSAPI支付
    const val WINXIN_SOURCE_JSAPI= "JSAPI"





    //是否展示，展示
    const val COVER_FLAG_SHOW = "SHOW"
    //是否展示，不展示
    const val COVER_FLAG_NOTSHOW = "NOTSHOW"


}

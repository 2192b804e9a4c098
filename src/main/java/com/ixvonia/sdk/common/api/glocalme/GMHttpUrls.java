/*
 * Holds endpoint paths with no scheme or host, so each only becomes a full address once joined to
 * a base URL. Most sit under the bss/app prefix followed by a segment such as user, order, topup,
 * terminal, orderRelation or promotion. QUERY_FLOW_STATISTICAL_APP is under a different prefix.
 * Each value must match the server's path character for character, including case and any leading
 * slash.
 */
package com.ixvonia.sdk.common.api.glocalme;

public class GMHttpUrls {


    //用户资料查询
    public static final String QUERY_USER_INFO = "bss/app/user/QueryUserInfo";
    //额度充值
    public static final String TOPUP_BY_VOUCHER = "bss/app/topup/TopUpByVoucher";
    //查询账户变更记录
    public static final String QUERY_ACCOUNT_CHANGE_LOG_LIST = "bss/app/topup/QueryAccountChangeLogList";
    //查询用户属性
    public static final String QUERY_USER_OFFER_LIST = "bss/app/orderRelation/QueryUserOfferList";
    //查询用户属性和终端套餐订单信息
    public static final String QUERY_USING_GOODS_INFO = "bss/app/orderRelation/QueryUsingGoodsInfo";
    //消费/月租套餐计费
    public static final String CREATE_ORDER = "bss/app/order/CreateOrder";
    //锁卡解卡
    public static final String UPDATE_BASE_PAY_FLAG = "bss/app/user/UpdateBasePayFlag";
    //注册用户
    public static final String REGISTER_USER = "bss/app/noauth/RegisterUser";
    //短信验证码
    public static final String GET_VERIFICATION_CODE_BY_SMS = "bss/app/noauth/GetVerificationCodeBySMS";
    //用户登陆
    public static final String QUICK_USER_LOGIN = "bss/app/noauth/QuickUserLogin";
    //更新用户信息
    public static final String UPDATE_USER_INFO = "bss/app/user/UpdateUserInfo";
    //更新密码
    public static final String UPDATE_PASSWORD = "bss/app/user/UpdatePassword";
    //退出
    public static final String USER_LOGOUT = "bss/app/user/UserLogout";
    //套餐查询
    public static final String QUERY_OFFER_LIST = "bss/app/noauth/QueryOfferList";
    //查询覆盖国家列表
    public static final String QUERY_COVER_COUNTY_INFO = "bss/app/noauth/QueryCoverCountyInfo";
    //查询推荐商品
    public static final String QUERY_RECOMMEND_OFFER_LIST = "bss/app/noauth/QueryRecommendOfferList";
    //查询最新汇率
    public static final String QUERY_CURRENCY_RATE_INFO = "bss/app/noauth/QueryCurrencyRateInfo";
    //查询订单列表
    public static final String QUERY_ORDER_LIST = "bss/app/order/QueryOrderList";

    public static final String QUERY_RATE_LIST = "bss/app/noauth/QueryRateList";
    //查询终端绑定关系
    public static final String QUERY_DEVICE_BINDING_INFO="bss/app/terminal/QueryDeviceBindingInfo";

    public static final String HANDLE_DEVICE_BINDING="bss/app/terminal/HandleDeviceBinding";

    public static final String QUERY_BALANCE_INFO="bss/app/user/QueryBalanceInfo";

    /**
     * Used by resetPasswordBySMS with the user code, SMS code and new password.
     */
    public static final String RESET_PASSWORD_BY_SMS="bss/app/noauth/ResetPasswordBySMS";
    //查询流量历史记录 app专用
    public static final String QUERY_FLOW_HISTORY="bss/app/user/QueryFlowHistory";

    /**
     * The last segment starts in lower case, as queryPromotionInst below does, while most others
     * start upper case; keep the exact casing when editing, since URL paths are case-sensitive.
     */
    public static final String QUERY_ENTERPRISE_CONFIG_LIST="bss/app/noauth/queryEnterpriseConfigList";

    public static final String SEND_ACTIVATION_MAIL="bss/app/noauth/SendActivationMail";
    //月租叠加
    public static final String TOP_PACKAGE_INST="bss/app/orderRelation/TopPackageInst";
    //发送重置密码邮件
    public static final String SEND_RESET_PASSWORD_MAIL="bss/app/noauth/SendResetPasswordMail";
    //月租退订
    public static final String UNSUBSCRIBE_PKG="bss/app/orderRelation/UnsubscribePkg";
    //月租预计费
    public static final String PRE_CALC_ORDER="bss/app/order/PreCalcOrder";
    //询问推广
    public static final String QUERY_PROMOTION_INST = "bss/app/promotion/queryPromotionInst";
    //获得推广信息
    public static final String GET_PROMOTION_INFO = "bss/app/promotion/GetPromotionInfo";
    // 查询自动推广信息
    public static final String QUERY_AUTO_PUBLIC_PROMOTION="bss/app/promotion/QueryAutoPublicPromotion";
    //余额支付
    public static final String DO_PAY_BY_BALANCE = "bss/app/order/DoPayByBalance";
    //更新用户客户属性信息
    public static final String UPDATE_CUST_PRODUCT_INST = "/bss/app/product/UpdateCustProductInst";
    //查询用户客户属性信息
    public static final String QUERY_CUST_PRODUCT_INST = "/bss/app/product/QueryCustProductInst";
    //查询字典列表
    public static final String QUERY_DICTIONARY_VALUE_LIST_INFO = "/bss/app/noauth/dictionary/QueryDictionaryValueListInfo";

    /**
     * This and four other paths (three above, one below) start with a slash; when resolved as
     * Retrofit relative URLs, a leading slash replaces the path of the base URL instead of
     * appending to it.
     */
    public static final String QUERY_RECOMMEND_LOW_PRICE = "/bss/app/noauth/QueryRecommendLowPrice";
    //查询流量跑量汇总
    public static final String QUERY_FLOW_STATISTICAL_APP = "/bss/dsds/user/QueryFlowDetailDay";

}

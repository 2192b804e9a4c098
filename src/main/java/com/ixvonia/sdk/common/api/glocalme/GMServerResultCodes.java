/*
 * Lists result codes the server can return, so callers compare a response's code with these
 * constants rather than literals. Every value is a String, which keeps leading zeros: "01080001"
 * stays as written, while parsing it to an int would give 1080001. SUCCESS marks a successful
 * result. The remaining codes cover failures in login, registration, SMS codes, device binding,
 * package cancelling and vouchers.
 */
package com.ixvonia.sdk.common.api.glocalme;

public class GMServerResultCodes {

    //设备未入库
    public static final String DEVICE_IS_NOT_IN_SERVER = "01080001";

    //账号锁定
    public static final String DEVICE_IS_LOCKED = "01080007";

    //设备已绑定 && 不是该账号绑定

    public static final String BINDED_ALREADY = "01080008";

    //做个标识
    public static final String DEVICE_IS_ONLINE="888888888888888888";

    //MVNO编码不正确
    public static final String MVNO_CODE_IS_NOT_CORRECT = "01030061";


    //验证码错误
    public static final String VERIFICATION_CODE_ERROR = "01020108";


    /**
     * 套餐取消错误
     */
    public static final String PACKAGE_EXPIRED_TO_CANCEL = "01040007";//套餐已过期，无法取消
    /**
     * Paired with PACKAGE_EXPIRED_TO_CANCEL above; both come from cancelling a package and differ
     * only in the last digit, so compare the full string.
     */
    public static final String PACKAGE_CAN_NOT_CANCEL = "01040006";//套餐不能取消


    /**
     * Compare codes with equals, not ==, because a code parsed from a response is a separate
     * String object from these constants.
     */
    public static final String THE_CUSTOMER_HAS_BEEN_LOCKED_CAN_NOT_ACTIVATE = "01080006";
    public static final String THE_TERMINAL_HAS_BEEN_BINDED_BY_OTHER_CUSTOMER = "01080009";
    public static final String TERMINAL_LOCKED_CAN_NOT_DEACTIVATE = "01080011";
    public static final String ACCOUNT_NOT_BINDED = "01080014";

    /**
     * 未提交参数
     */
    public static final String GOODSTYPE_MUST_NOT_BE_NULL = "01040015";

    //验证码过期
    public static final String VERIFICATION_CODE_EXPIRED = "01020109";

    /**
     * 获取验证码频繁
     */
    public static final String GET_SMS_FREQUENT = "01020202";
    //成功
    public static final String SUCCESS = "00000000";
    //验证失败
    public static final String TOKEN_FAIL = "01121045";
    //不存在该用户
    public static final String USER_NOT_EXISTS = "01020204";

    //暂停用户
    public static final String USER_HAS_BEAN_SUSPEND = "01020205";

    //删除用户
    public static final String USER_HAS_BEEN_DELETE = "01020207";

    //用户未激活
    public static final String USER_NOT_ACTIVITE = "01020208";

    //服务器异常
    public static final String SERVICE_ERROR = "99999999";

    //网络异常
    public static final String NET_ERROR = "-01";

    //accessToken有问题
    public static final String ACCESSTOKEN_IS_NULL = "00000006";

    //Accesstoken已过期
    public static final String ACCESS_TOKEN_EXPIRED = "00000008";

    //用户名或密码错误
    public static final String USERNAME_OR_PASSWORD_IS_WRONG = "01131025";
    //用户已存在
    public static final String USER_EXIST = "01020040";
    //该手机号为空
    public static final String PHONE_NUM_IS_NO_EXISTS = "01020149";
    //手机号大于11位
    public static final String PHONE_NUM_MORE_THAN_11 = "01020261";
    //注册该手机获取验证码不支持
    public static final String REGISTER_GET_SMS_NOT_SUPPORT = "01020201";
    //密码错误
    public static final String OLD_PASSWORD_IS_NOT_RIGHT = "01020007";

    //每个手机号验证码获取已达到上限
    public static final String VERIFY_SM_REACH_LIMITATION = "01020262";

    //终端的密码错误
    public static final String TERMINAL_PASSWORD_IS_NOT_CORRECT = "01020131";

    //兑换码不存在
    public static final String RECHANGED_CODE_NOT_EXIST="01140005";

    //当前兑换码不在流通中
    public static final String  RECHANGED_CODE_NOT_INUSE="01140007";

    //要兑换的mvno和兑换码mvno不匹配
    public static final String  RECHANGED_CODE_MVNO_WRONG="01140008";
}

package com.ixvonia.sdk.constants.glocalme;

import androidx.annotation.Keep;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * des: 这里仅仅列出各种枚举类
 */
public class GMEnumConstants {
    /**
     * 【商品】支付渠道
     */
    @Keep
    @Retention(RetentionPolicy.CLASS)
    @Documented
    public @interface PayMethod {
        //微信支付
        String WEIXIN = "WEIXIN";
        //支付宝支付
        String ALIPAY = "ALIPAY";
        //银联支付
        String UNIONPAY = "UNIONPAY";
        //线下现金支付
        String CASH = "CASH";
        //余额支付
        String ACCOUNT_AMOUNT = "ACCOUNT_AMOUNT";
        //paypal
        String PAYPAL = "PAYPAL";
        //POS
        String POS = "POS";
    }

    /**
     * 【商品】支付货币类型
     */
    @Keep
    @Retention(RetentionPolicy.CLASS)
    @Documented
    public @interface CurrencyType {
        //人民币
        String RMB = "CNY";
        //欧元
        String EUR = "EUR";
    }

    /**
     * 【订单】订单类型
     */
    @Keep
    @Retention(RetentionPolicy.CLASS)
    @Documented
    public @interface OrderType {
        /**
         * Fields in these annotation types are implicitly public static final compile-time
         * constants. Their values are inlined into calling code, so a changed value needs those
         * callers recompiled.
         */
        String BUYPKG = "BUYPKG";
        String BUYDEVICE = "BUYDEVICE";
        String TOPUP = "TOPUP";
    }

    /**
     * 【订单】订单状态
     */
    @Keep
    @Retention(RetentionPolicy.CLASS)
    @Documented
    public @interface Order_Status {
        //未支付
        String UNPAID = "UNPAID";
        //已取消
        String CANCEL = "CANCEL";
        //已支付
        String FINISHED = "FINISHED";
    }

    /**
     * 【商品】有效时间，标识购买的商品的失效时间
     * 生效时间类型(邮件：用户隔天第一秒钟 月月第一秒钟 用户激活设备，每日第一秒 即生效时间大于当前时间即生效)
     * 邮件、当日24:00、次月1日24:00、激活、TIME、
     */
    @Keep
    @Retention(RetentionPolicy.CLASS)
    @Documented
    public @interface EffType {
        //1、邮件
        String MORROW = "MORROW";
        //2、当日24:00
        String IMMEDIATELY = "IMMEDIATELY";
        //3、次月1日24:00
        String NEXT_MONTH = "NEXT_MONTH";
        //4、激活
        String ACTIVATION = "ACTIVATION";
        //5、TIME
        String USER_DEFINED = "USER_DEFINED";
    }

    /**
     * 【商品】到期时间，标识购买的商品的失效时间
     * 失效时间类型(邮件：用户隔天第一秒钟 月月第一秒钟 用户激活设备，每日第一秒 即失效时间大于当前时间即失效)
     * 当月1日24:00、当日24:00、默认
     */
    @Keep
    @Retention(RetentionPolicy.CLASS)
    @Documented
    public @interface ExpType {
        //1、 当月1日24:00
        String EXP_CURRENT_MONTH = "CURRENT_MONTH";
        //2、当日24:00
        String EXP_CURRENT_DAY = "CURRENT_DAY";
        //3、默认
        String EXP_DEFAULT = "DEFAULT";
    }

    /**
     * 【商品】目录层树节点编码
     * 目录层树编号， 全部", BTTC:包天", LLTC:包流量", CZME:充值", BYTC:包月");
     */
    @Keep
    @Retention(RetentionPolicy.CLASS)
    @Documented
    public @interface CategoryCode {
        //0、全部
        String ALL = "";
        //1、包天
        String BTTC = "BTTC";
        //2、包流量
        String LLTC = "LLTC";
        //3、充值
        String CZME = "CZME";
        //4、包月
        String BYTC = "BYTC";
        //5、周流量加油包
        String ZLTC = "ZLTC";
        //6、叠包
        String CXTC = "CXTC";
        //7、时域包
        String SWBY = "SWBY";

    }


    /**
     * 【商品】商品类型
     * BASE("BASE", "基础包"),
     * //套餐商品, 标识套餐促销是否是 续费促销/关系绑定促销
     * PKAG("PKAG", "套餐商品"),
     * //标准商品, 标识标准商品的附属商品属性
     * COMM("COMM", "标准商品"),
     * //折扣商品
     * DISC("DISC", "折扣商品")
     * 需要着重判断是否为基础包  即原折扣参数是否为1
     */
    @Keep
    @Retention(RetentionPolicy.CLASS)
    public @interface GoodsType {

        //全部
        String ALL = "ALL";
        //基础包
        String BASE = "BASE";
        //套餐商品, 标识套餐促销是否是 续费促销/关系绑定促销
        String PKAG = "PKAG";
        //标准商品, 标识标准商品的附属商品属性
        String COMM = "COMM";
        //折扣商品
        String DISC = "DISC";
        //基础包 BASE AND 普通升级包COMM
        String NONE = "";
    }

    /**
     * 【商品】包流量不同流量使用状态(流量流动方向)(0,有流量方向)(1:无流量方向)(2:有流量方向及无流量方向)
     * 流量流动方向
     * 0,有流量方向
     * 1:无流量方向
     * 2:有流量方向及无流量方向
     */
    @Keep
    @Retention(RetentionPolicy.CLASS)
    @Documented
    public @interface Traffic_Flag {
        //有流量
        String FLAG_VALID = "0";
        //无流量
        String FLAG_INVALID = "1";
        //有流量 及无流量方向
        String FLAG_VALID_AND_INVALID = "2";
    }

    /**
     * 【商品】商品状态
     * VALID, //可用
     * INVALID //不可用
     */
    @Keep
    @Retention(RetentionPolicy.CLASS)
    @Documented
    public @interface Goods_Status {
        //1、可用
        String VALID = "VALID";
        //2、不可用
        String INVALID = "INVALID";
        //3、在用
        String IN_USING = "IN_USING";
        //4、已转让
        String TRANSFER = "TRANSFER";
        //5、已使用完毕
        String USE_END = "USE_END";
        //6、已过期
        String EXPIRE = "EXPIRE";
        //7、已退订
        String UNSUBSCRIBE="UNSUBSCRIBE";
        //8、未激活
        String NOT_ACTIVATED ="NOT_ACTIVATED";
    }
    /**
     * RelationType.LLTC is "1", not the "LLTC" string held by CategoryCode.LLTC, so the two
     * constants cannot be swapped for each other.
     */
    @Keep
    @Retention(RetentionPolicy.CLASS)
    @Documented
    public @interface RelationType {
        //LLTC
        String LLTC = "1";
        String XSP = "2";
    }
  /**
   * Like the other groups, these are plain String constants. Nothing checks that a field actually
   * holds one of them.
   */
  @Keep
    @Retention(RetentionPolicy.CLASS)
    @Documented
    public @interface AcrossType {
        String CONTINENT = "CONTINENT";
        String REGION = "REGION";
    }
}

/*
 * Holds the SDK's configuration values, filled by chained setters that return the same GMConfig,
 * so a caller can build it in one expression. Request classes read it through
 * GMClient.getInstance().getConfig(). Language and channel type are copied when a request is
 * constructed, while partner code and stream number prefix are read each time a request's getter
 * runs. setApplication also initializes Hawk storage, and setHandle returns void, so it can only
 * end a chain.
 */
package com.ixvonia.sdk.constants.glocalme;

import android.app.Application;

import com.orhanobut.hawk.Hawk;
import com.ixvonia.sdk.common.http.utils.IExceptHandle;

import java.util.Locale;

/**
 * des: 这里仅仅存储配置相关变量
 */

public class GMConfig {

    private String baseUrl;//接口初始化BASE_URL
    private String mvnoCode;//合作伙伴
    private String langType;//语言类型
    private String channelType;//渠道类型:1000代表大陆H5,2000代表非大陆H5,3000代表大陆APP,4000代表非大陆APP）每次以字符串形式提交到支付服务器
    private String loginType;
    private String payUrlWeixin;//微信支付 openweixin，
    private String payWeixinAPPID;//微信支付020 appID,
    private String payUrlUnion;// 银联支付 pay.unionpay
    private String payUrlPayPal;// paypal支付  paypal
    private String payUrlAliPay;//支付宝支付  alipay

    /**
     * The client credentials are stored and returned exactly as given, and nothing here checks or
     * derives them.
     */
    private String clientId;
    private String clientSecret;
    /**
     * Read by BaseRequestPartnerCode.getPartnerCode on every call, so a new value here reaches
     * existing requests too.
     */
    private String partnerCode;
    private String enterpriseCode;
    /**
     * Read on every BaseRequest.getStreamNo call, so changing it affects requests already built.
     */
    private String streamNoPrefix;
    private String updateCFG;
    private String updateSID;
    private String updateUrl;

    /**
     * Debug is off and the tag is "UCServerApp" unless setDebug or setDebugTag change them.
     */
    private boolean isDebug = false;
    private String debugTag = "UCServerApp";
    private Application application;
    /**
     * Locale and handle have no defaults, and their getters return null until they are set.
     */
    private Locale locale;
    private IExceptHandle handle;


    public GMConfig setDebug(boolean debug) {
        isDebug = debug;
        return this;
    }

    public GMConfig setDebugTag(String tag) {
        debugTag = tag;
        return this;
    }

    /**
     * Besides storing the Application, this runs Hawk.init(app).build() on every call, so the
     * order within a setter chain decides when Hawk storage is set up.
     */
    public GMConfig setApplication(Application app) {
        application = app;
        // init HAWK
        Hawk.init(app)
                .build();
        return this;
    }

    /**
     * Stored as given, and nothing here checks the URL's form.
     */
    public GMConfig setBaseUrl(String url) {
        baseUrl = url;
        return this;
    }

    public GMConfig setMvnoCode(String mv) {
        mvnoCode = mv;
        return this;
    }

    public GMConfig setClientId(String id) {
        clientId = id;
        return this;
    }

    public GMConfig setClientSecret(String secret) {
        clientSecret = secret;
        return this;
    }

    public GMConfig setPartnerCode(String code) {
        partnerCode = code;
        return this;
    }

    public GMConfig setEnterpriseCode(String enterpriseCode) {
        this.enterpriseCode = enterpriseCode;
        return this;
    }

    public GMConfig setStreamNoPrefix(String streamNoPrefix) {
        this.streamNoPrefix = streamNoPrefix;
        return this;
    }

    /**
     * Request constructors copy this value, so a change here does not reach requests already
     * built.
     */
    public GMConfig setLangType(String langType) {
        this.langType = langType;
        return this;
    }

    /**
     * TopUpByVoucherRequest copies this at construction, so set it before building such requests.
     */
    public GMConfig setChannelType(String channelType) {
        this.channelType = channelType;
        return this;
    }

    public GMConfig setLoginType(String loginType) {
        this.loginType = loginType;
        return this;
    }

    public GMConfig setPayUrlAliPay(String payUrlAliPay) {
        this.payUrlAliPay = payUrlAliPay;
        return this;
    }

    public GMConfig setPayUrlPayPal(String payUrlPayPal) {
        this.payUrlPayPal = payUrlPayPal;
        return this;
    }

    public GMConfig setPayUrlUnion(String payUrlUnion) {
        this.payUrlUnion = payUrlUnion;
        return this;
    }

    public GMConfig setPayUrlWeixin(String payUrlWeixin) {
        this.payUrlWeixin = payUrlWeixin;
        return this;
    }

    public GMConfig setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
        return this;
    }

    public GMConfig setUpdateSID(String sid) {
        updateSID = sid;
        return this;
    }

    public GMConfig setUpdateCFG(String cfg) {
        updateCFG = cfg;
        return this;
    }

    public GMConfig setLocale(Locale locale) {
        this.locale = locale;
        return this;
    }

    public GMConfig setPayWeixinAPPID(String payWeixinAPPID) {
        this.payWeixinAPPID = payWeixinAPPID;
        return this;
    }

    /**
     * Unlike the other setters this returns void, so it can end a chain or stand as its own
     * statement, but nothing can be chained after it.
     */
    public void setHandle(IExceptHandle handle) {
        this.handle = handle;
    }


    public boolean isDebug() {
        return isDebug;
    }

    public String getDebugTag() {
        return debugTag;
    }

    public Application getApplication() {
        return application;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getMvnoCode() {
        return mvnoCode;
    }

    public String getClientId() {
        return clientId;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    public String getPartnerCode() {
        return partnerCode;
    }

    public String getEnterpriseCode() {
        return enterpriseCode;
    }

    public String getStreamNoPrefix() {
        return streamNoPrefix;
    }

    public String getChannelType() {
        return channelType;
    }

    public String getLangType() {
        return langType;
    }

    public String getLoginType() {
        return loginType;
    }

    public String getPayUrlAliPay() {
        return payUrlAliPay;
    }

    public String getPayUrlPayPal() {
        return payUrlPayPal;
    }

    public String getPayUrlUnion() {
        return payUrlUnion;
    }

    public String getPayUrlWeixin() {
        return payUrlWeixin;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }

    public String getUpdateSID() {
        return updateSID;
    }

    public String getUpdateCFG() {
        return updateCFG;
    }

    public Locale getLocale() {
        return locale;
    }

    public String getPayWeixinAPPID() {
        return payWeixinAPPID;
    }

    public IExceptHandle getHandle() {
        return handle;
    }
}

/*
 * Builds and holds the SDK's HTTP client for account, device, order and package requests, and
 * exposes each request as a static call. initConfig stores a GMConfig and runs initService.
 * initService builds a Retrofit GMAppApi with an Accept-Language header, plus an access_token
 * cookie when GMDataManger holds a token, and places it in APP.appService. Every APP method
 * forwards its arguments with that shared service to GMAppService and returns the resulting
 * UCSubscription. A token or language change rebuilds the service so later calls carry the new
 * headers, so initConfig must run before any APP call.
 */
package com.ixvonia.sdk.common.api.glocalme;

import android.app.Application;
import android.text.TextUtils;

import com.orhanobut.hawk.Hawk;
import com.ixvonia.sdk.common.appmodol.glocalme.AccountChangeVo;
import com.ixvonia.sdk.common.appmodol.glocalme.BalanceInfo;
import com.ixvonia.sdk.common.appmodol.glocalme.CoverCountryVo;
import com.ixvonia.sdk.common.appmodol.glocalme.CreateOrderRes;
import com.ixvonia.sdk.common.appmodol.glocalme.CurrencyRate;
import com.ixvonia.sdk.common.appmodol.glocalme.CustProductInstVo;
import com.ixvonia.sdk.common.appmodol.glocalme.DictionaryValueListInfoVo;
import com.ixvonia.sdk.common.appmodol.glocalme.EnterpriseConfigVo;
import com.ixvonia.sdk.common.appmodol.glocalme.FlowRecordVo;
import com.ixvonia.sdk.common.appmodol.glocalme.FlowStatistical;
import com.ixvonia.sdk.common.appmodol.glocalme.GoodVo;
import com.ixvonia.sdk.common.appmodol.glocalme.GroupLowPriceData;
import com.ixvonia.sdk.common.appmodol.glocalme.LoggedInfo;
import com.ixvonia.sdk.common.appmodol.glocalme.OrderRelationVo;
import com.ixvonia.sdk.common.appmodol.glocalme.OrderVo;
import com.ixvonia.sdk.common.appmodol.glocalme.PreCalcOrderVo;
import com.ixvonia.sdk.common.appmodol.glocalme.PromotionVo;
import com.ixvonia.sdk.common.appmodol.glocalme.QueryUsingGoodsInfoVo;
import com.ixvonia.sdk.common.appmodol.glocalme.RateVo;
import com.ixvonia.sdk.common.appmodol.glocalme.RegisterRequest;
import com.ixvonia.sdk.common.appmodol.glocalme.RegisteredInfo;
import com.ixvonia.sdk.common.appmodol.glocalme.SMSInfo;
import com.ixvonia.sdk.common.appmodol.glocalme.TerminalActivationVo;
import com.ixvonia.sdk.common.appmodol.glocalme.UserInfo;
import com.ixvonia.sdk.common.appmodol.glocalme.ZipUserOffListBean;
import com.ixvonia.sdk.common.callback.UCCallback;
import com.ixvonia.sdk.common.callback.UCSubscription;
import com.ixvonia.sdk.common.http.RxNetClient;
import com.ixvonia.sdk.common.http.RxNetConfig;
import com.ixvonia.sdk.common.http.model.HttpHeaders;
import com.ixvonia.sdk.constants.glocalme.GMConfig;
import com.ixvonia.sdk.constants.glocalme.GMEnumConstants;

import java.util.List;
import java.util.Map;

import retrofit2.Retrofit;
import retrofit2.converter.fastjson.FastJsonConverterFactory;

/**
 * Process-wide holder of the configuration; the HTTP service itself lives in the nested APP class,
 * so callers reach endpoints without an instance.
 */
public class GMClient {

    /**
     * Set only by initConfig and read again on every rebuild, so a language written into it by
     * updateLangType persists across later token rebuilds.
     */
    private GMConfig config;

    /**
     * volatile so the double-checked lock in getInstance never hands another thread a reference to
     * a partly built instance.
     */
    private static volatile GMClient singleton;

    private GMClient() {
    }

    public static GMClient getInstance() {
        // The first check skips the lock once the instance exists; the second, inside the lock,
        // stops two threads that both saw null from each creating one.
        if (singleton == null) {
            synchronized (GMClient.class) {
                if (singleton == null) {
                    singleton = new GMClient();
                }
            }
        }
        return singleton;
    }

    public GMConfig getConfig() {
        return config;
    }

    /**
     * Replaces any earlier config and rebuilds the service at once, so calling it again switches
     * base URL, debug flag or language for all later APP calls.
     */
    public void initConfig(GMConfig config) {
        this.config = config;
        initService();
    }

    /**
     * Rebuilds APP.appService from the current config and stored token; each call replaces the
     * previous service object, and requests already started keep the reference they were passed.
     */
    private void initService() {
        if (config == null) {
            throw new RuntimeException("initAppService first");
        }
        HttpHeaders mHttpHeaders = new HttpHeaders();
        mHttpHeaders.put("Accept-Language", config.getLangType());
        // Read from storage rather than passed in, so GMDataManger.setAccessToken has to store the
        // token before it asks for a rebuild.
        String accessToken = GMDataManger.getInstance().getAccessToken();


        // With no stored token, such as before the first login, no Cookie header is added at all.
        if (!TextUtils.isEmpty(accessToken)) {
            mHttpHeaders.put("Cookie", "access_token=" + accessToken);
        }


        // Writes the private static field of the nested class directly; this is the only
        // assignment to it in the class.
        APP.appService = getRetrofitService(config.getApplication(), config.isDebug(), config.getDebugTag(), config.getBaseUrl(), mHttpHeaders, GMAppApi.class);

        Hawk.init(config.getApplication()).build();//初始化缓存
    }

    /**
     * Static and independent of the singleton's config, so another API interface can be built the
     * same way from its own base URL and headers; read, write and connect timeouts are all 10000,
     * and bodies are converted with FastJson.
     */
    public static <T> T getRetrofitService(Application app, boolean isDebug, String debugTag, String baseUrl, HttpHeaders mHttpHeaders, Class<T> cls) {
        if (app == null) {
            throw new RuntimeException("application is null");
        }
        RxNetConfig rxNetConfig = new RxNetConfig();
        rxNetConfig.setContext(app)
                .setBaseUrl(baseUrl)
                .setDebug(isDebug)
                .setTag(debugTag)
                .setReadTimeout(10000)
                .setWriteTimeout(10000)
                .setConnectTimeout(10000)
                .setCommonHeaders(mHttpHeaders)
                .setConverterFactory(FastJsonConverterFactory.create());

        RxNetClient rxNetClient = RxNetClient.getInstance();
        Retrofit retrofit;
        // RxNetClient is one shared instance; locking it keeps init and getRetrofit paired, so
        // another thread's init cannot swap in a different base URL or headers between the two
        // calls.
        synchronized (rxNetClient) {
            rxNetClient.init(rxNetConfig);
            retrofit = rxNetClient.getRetrofit();
        }
        // Retrofit's create returns a proxy implementing cls whose interface methods issue the
        // HTTP requests.
        return retrofit.create(cls);
    }


    /**
     * The argument is only checked for emptiness; the header value itself is read back from
     * storage inside initService, and an empty token returns early, leaving the current service as
     * it is.
     */
    public void updateAccessToken(String accessToken) {
        if (TextUtils.isEmpty(accessToken)) return;
        initService();
    }

    public void updateLangType(String langType) {
        if (TextUtils.isEmpty(langType)) return;
        // Written into the shared config rather than only the header, so the language survives
        // rebuilds triggered later by token changes.
        this.config.setLangType(langType);
        initService();
    }

    /**
     * Static facade over GMAppService; appService is null until GMClient.initConfig has run, and
     * every method passes its current value along.
     */
    public static class APP {
        private static GMAppApi appService;

        public static UCSubscription loginMobile(String phone, String password, String MVNOCode, UCCallback<LoggedInfo> callback) {
            // The login name is the MVNO code joined straight to the phone with no separator:
            // MVNOCode "44" and phone "7000" are sent as "447000".
            return GMAppService.login(appService, MVNOCode + phone, password, callback);
        }

        public static UCSubscription loginEmail(String email, String password, UCCallback<LoggedInfo> callback) {
            // Email login passes the address unchanged as the login name to the same login call
            // used for mobile.
            return GMAppService.login(appService, email, password, callback);
        }

        public static UCSubscription getUser(UCCallback<UserInfo> callback) {
            return GMAppService.getUserInfo(appService, callback);
        }

        public static UCSubscription getSmsCodeForForgetPwd(String userCode, String MVNOCode, UCCallback<SMSInfo> callback) {
            // Both SMS code requests share one call and differ only in the type string, "2" here
            // and "1" in getSmsCodeForReg.
            return GMAppService.getSMSCode(appService, userCode, MVNOCode, "2", callback);
        }

        public static UCSubscription getSmsCodeForReg(String userCode, String MVNOCode, UCCallback<SMSInfo> callback) {
            return GMAppService.getSMSCode(appService, userCode, MVNOCode, "1", callback);
        }

        /**
         * Mobile registration sends MVNOCode as the country code and registerCountry as the
         * register country, along with the SMS code.
         */
        public static UCSubscription registerUserMobile(String MVNOCode, String registerCountry, String phone, String code, String password, UCCallback<RegisteredInfo> callback) {
            RegisterRequest registerInstance = new RegisterRequest();
            registerInstance.setRegisterType("PHONE");
            registerInstance.setCountryCode(MVNOCode);
            registerInstance.setRegisterCountry(registerCountry);
            registerInstance.setUserCode(phone);
            registerInstance.setMsgCode(code);
            registerInstance.setPassword(password);
            return GMAppService.registerUser(appService, registerInstance, callback);
        }


        public static UCSubscription registerUserEmail(String registerCountry, String userCode, String password, UCCallback<RegisteredInfo> callback) {
            RegisterRequest registerInstance = new RegisterRequest();
            // Unlike the mobile form, no country code or SMS code is set, so those request fields
            // keep whatever RegisterRequest holds by default.
            registerInstance.setRegisterType("EMAIL");
            registerInstance.setRegisterCountry(registerCountry);
            registerInstance.setUserCode(userCode);
            registerInstance.setPassword(password);
            return GMAppService.registerUser(appService, registerInstance, callback);
        }

        public static UCSubscription updateUserInfo(Map<String, String> params, UCCallback callback) {
            return GMAppService.updateUserInfo(appService, params, callback);
        }

        public static UCSubscription logout(UCCallback callback) {
            return GMAppService.userLogout(appService, callback);
        }


        public static UCSubscription queryBindingDevice(UCCallback<TerminalActivationVo> callback) {
            return GMAppService.queryDeviceBindingInfo(appService, callback);
        }


        public static UCSubscription bindDevice(String imei, String pwd, boolean sureFlag, UCCallback callback) {
            // Binding and unbinding share handleDeviceBinding and differ only in the operation
            // string, "0" here and "1" in unBindDevice; sureFlag is forwarded unchanged.
            return GMAppService.handleDeviceBinding(appService, imei, pwd, "0", sureFlag, callback);
        }


        public static UCSubscription unBindDevice(String imei, String pwd, boolean sureFlag, UCCallback callback) {
            return GMAppService.handleDeviceBinding(appService, imei, pwd, "1", sureFlag, callback);
        }



        public static UCSubscription queryBalance(UCCallback<BalanceInfo> callback) {
            return GMAppService.queryBalanceInfo(appService, callback);
        }


        public static UCSubscription resetPasswordBySMS(String userCode, String smsCode, String newPwd, UCCallback callback) {
            return GMAppService.resetPasswordBySMS(appService, userCode, smsCode, newPwd, callback);
        }


        public static UCSubscription queryRateList(String iso2, UCCallback<List<RateVo>> callback) {
            return GMAppService.queryRateList(appService, iso2, callback);
        }


        /**
         * The annotation marks which GMEnumConstants set trafficFlag should come from; the value
         * itself is forwarded as given.
         */
        public static UCSubscription queryUserOfferList(String iso2, @GMEnumConstants.Traffic_Flag String trafficFlag, UCCallback<List<OrderRelationVo>> callback) {
            return GMAppService.queryUserOfferList(appService, iso2, trafficFlag, callback);
        }


        /**
         * Takes iso2Info in addition to queryUserOfferList's arguments, which are passed on
         * unchanged.
         */
        public static UCSubscription queryUserOfferListAndUsingGoodsInfo(String iso2, @GMEnumConstants.Traffic_Flag String trafficFlag, String iso2Info, UCCallback<ZipUserOffListBean> callback) {
            return GMAppService.queryUserOfferListAndUsingGoodsInfo(appService, iso2, trafficFlag, iso2Info, callback);
        }


        /**
         * orderType is limited to the GMEnumConstants.OrderType values. The goods ids, pay channel,
         * currency and promotion code are forwarded as given.
         */
        public static UCSubscription createOrder(String[] goodsIds, String payChannelCode, @GMEnumConstants.OrderType String orderType, String iso2, String promotionCode, UCCallback<CreateOrderRes> callback) {
            return GMAppService.createOrder(appService, goodsIds, payChannelCode, orderType, iso2, promotionCode, callback);
        }


        public static UCSubscription queryUsingGoodsInfo(String iso2, UCCallback<QueryUsingGoodsInfoVo> callback) {
            return GMAppService.queryUsingGoodsInfo(appService, iso2, callback);
        }


        /**
         * orderStatus is marked as a GMEnumConstants.Order_Status value; customerName and orderSN
         * go through unchanged alongside it.
         */
        public static UCSubscription queryOrderList(String customerName, String orderSN, @GMEnumConstants.Order_Status String orderStatus, UCCallback<List<OrderVo>> callback) {
            return GMAppService.queryOrderList(appService, customerName, orderSN, orderStatus, callback);
        }


        /**
         * Time bounds are long here, int in queryFlowHistory and String in queryFlowStatistical,
         * each matching the GMAppService method it calls.
         */
        public static UCSubscription queryAccountChangeLogList(long startTime, long endTime, UCCallback<List<AccountChangeVo>> callback) {
            return GMAppService.queryAccountChangeLogList(appService, startTime, endTime, callback);
        }


        public static UCSubscription queryCoverCountyInfo(UCCallback<List<CoverCountryVo>> callback) {
            return GMAppService.queryCoverCountyInfo(appService, callback);
        }


        public static UCSubscription queryOfferList(String mcc, String goodsType, String categoryCode, UCCallback<List<GoodVo>> callback) {
            return GMAppService.queryOfferList(appService, mcc, goodsType, categoryCode, callback);
        }


        public static UCSubscription queryRecommendOfferList(String iso2, String groupDicKey, UCCallback<List<GoodVo>> callback) {
            return GMAppService.queryRecommendOfferList(appService, iso2, groupDicKey, callback);
        }


        public static UCSubscription queryCurrencyRateInfo(String baseCurrencyCode, String targetCurrencyCode, UCCallback<CurrencyRate> callback) {
            return GMAppService.queryCurrencyRateInfo(appService, baseCurrencyCode, targetCurrencyCode, callback);
        }


        public static UCSubscription queryEnterpriseConfigList(UCCallback<List<EnterpriseConfigVo>> callback) {
            return GMAppService.queryEnterpriseConfigList(appService, callback);
        }


        /**
         * startTime and endTime bound the history; currentPage is forwarded unchanged for paging.
         */
        public static UCSubscription queryFlowHistory(int startTime, int endTime, int currentPage, UCCallback<List<FlowRecordVo>> callback) {
            return GMAppService.queryFlowHistory(appService, startTime, endTime, currentPage, callback);
        }


        public static UCSubscription sendActivationMail(String email, UCCallback callback) {
            return GMAppService.sendActivationMail(appService, email, callback);
        }


        public static UCSubscription topPackageInst(String offerId, UCCallback callback) {
            return GMAppService.topPackageInst(appService, offerId, callback);
        }


        /**
         * isVoucherConv and the voucher code are passed through as given; nothing is checked here.
         */
        public static UCSubscription topUpByVoucher(String voucherCode, boolean isVoucherConv, UCCallback callback) {
            return GMAppService.topUpByVoucher(appService, voucherCode, isVoucherConv, callback);
        }


        /**
         * Takes the register type from the caller, unlike registerUserMobile and
         * registerUserEmail, which fix it to "PHONE" or "EMAIL".
         */
        public static UCSubscription sendResetPasswordMail(String registerType, String MVNOCode, String userCode, UCCallback callback) {
            return GMAppService.sendResetPasswordMail(appService, registerType, MVNOCode, userCode, callback);
        }


        /**
         * flag is marked as a GMEnumConstants.RelationType value and is forwarded with
         * custProductId as given.
         */
        public static UCSubscription unSubscribePkg(String custProductId, @GMEnumConstants.RelationType String flag, UCCallback callback) {
            return GMAppService.unSubscribePkg(appService, custProductId, flag, callback);
        }


        public static UCSubscription updateBasePayFlag(boolean enable, UCCallback callback) {
            return GMAppService.updateBasePayFlag(appService, enable, callback);
        }


        public static UCSubscription updatePassword(String oldPwd, String newPwd, UCCallback callback) {
            return GMAppService.updatePassword(appService, oldPwd, newPwd, callback);
        }


        /**
         * Takes the same goods ids, currency and promotion code as createOrder but no pay channel
         * or order type.
         */
        public static UCSubscription preCalcOrderVo(String[] goodsIds, String iso2, String promotionCode, UCCallback<PreCalcOrderVo> callback) {
            return GMAppService.preCalcOrderVo(appService, goodsIds, iso2, promotionCode, callback);
        }


        public static UCSubscription queryPromotionInst(UCCallback<List<PromotionVo>> callback) {
            return GMAppService.queryPromotionInst(appService, callback);
        }

        /**
         * Goods ids arrive as a List here and in queryAutoPublicPromotion, but as an array in
         * createOrder and preCalcOrderVo.
         */
        public static UCSubscription getPromotionInfo(List<String> goodsIds, String promotionCode, UCCallback<PromotionVo> callback) {
            return GMAppService.getPromotionInfo(appService, goodsIds, promotionCode, callback);
        }

        public static UCSubscription queryAutoPublicPromotion(List<String> goodsIds, UCCallback<List<PromotionVo>> callback) {
            return GMAppService.queryAutoPublicPromotion(appService, goodsIds, callback);
        }

        public static UCSubscription doPayByBalance(String orderSN, UCCallback callback) {
            return GMAppService.doPayByBalance(appService, orderSN, callback);
        }


        /**
         * status and attrMap are forwarded together; the map is handed on as the caller's own
         * object, not copied here.
         */
        public static UCSubscription updateCustProductInst(String status, Map<String, String> attrMap, UCCallback callback) {
            return GMAppService.updateCustProductInst(appService, status, attrMap, callback);
        }


        public static UCSubscription queryCustProductInst(UCCallback<CustProductInstVo> callback) {
            return GMAppService.queryCustProductInst(appService, callback);
        }


        public static UCSubscription queryDictionaryListInfo(String dictKey, UCCallback<List<DictionaryValueListInfoVo>> callback) {
            return GMAppService.queryDictionaryListInfo(appService, dictKey, callback);
        }

        /**
         * Takes a key like queryDictionaryListInfo but goes through a separate GMAppService
         * method.
         */
        public static UCSubscription queryDictionaryListInfoForLocation(String key, UCCallback<List<DictionaryValueListInfoVo>> callback){
            return GMAppService.queryDictionaryListInfoForLocation(appService, key, callback);
        }


        public static UCSubscription queryRecommendLowPrice(UCCallback<List<GroupLowPriceData>> callback) {
            return GMAppService.queryRecommendLowPrice(appService, callback);
        }


        /**
         * Unlike queryFlowHistory, the time bounds are strings and the page size is given
         * explicitly alongside currentPage.
         */
        public static UCSubscription queryFlowStatistical(String startTime, String endTime, int perPageCount, int currentPage, UCCallback<List<FlowStatistical>> callback) {
            return GMAppService.queryFlowStatistical(appService, startTime, endTime, perPageCount, currentPage, callback);
        }


    }

}

/*
 * Static helpers that turn app actions into request beans, send them through a caller-supplied
 * GMAppApi and hand the typed reply to a UCCallback. The actions cover login, profile, device
 * binding, orders, promotions, traffic history and dictionary lookups. Each method checks its
 * arguments, fills a request bean and calls the matching GMAppApi method (two of them in the
 * zipped offer query). The reply then passes through RxUtil._io_main() and a BaseBeanFunc or
 * BaseBeanDataFunc mapping, and is subscribed with the four handlers of a UCCallbackWrapper. Any
 * failed check returns a UCSubscriptionImpl around null without ever handing the callback to a
 * wrapper. Several methods write into the shared GMDataManger and GMClient singletons, and
 * updateUserInfo reads the UserInfo that getUserInfo caches there, so that call must have
 * succeeded first.
 */
package com.ixvonia.sdk.common.api.glocalme;

import android.text.TextUtils;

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
import com.ixvonia.simbox.business.subscription.bean.response.PageData;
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
import com.ixvonia.sdk.common.apprequest.glocalme.CreateOrderRequest;
import com.ixvonia.sdk.common.apprequest.glocalme.DoPayByBalanceRequest;
import com.ixvonia.sdk.common.apprequest.glocalme.GetPromotionInfoRequest;
import com.ixvonia.sdk.common.apprequest.glocalme.GetVerificationCodeBySMSRequest;
import com.ixvonia.sdk.common.apprequest.glocalme.HandleDeviceBindingRequest;
import com.ixvonia.sdk.common.apprequest.glocalme.PreCalcOrderRequest;
import com.ixvonia.sdk.common.apprequest.glocalme.QueryAccountChangeLogListRequest;
import com.ixvonia.sdk.common.apprequest.glocalme.QueryAutoPublicPromotionRequest;
import com.ixvonia.sdk.common.apprequest.glocalme.QueryBalanceInfoRequest;
import com.ixvonia.sdk.common.apprequest.glocalme.QueryCoverCountyInfoRequest;
import com.ixvonia.sdk.common.apprequest.glocalme.QueryCurrencyRateInfoRequest;
import com.ixvonia.sdk.common.apprequest.glocalme.QueryCustProductInstRequest;
import com.ixvonia.sdk.common.apprequest.glocalme.QueryDeviceBindingInfoRequest;
import com.ixvonia.sdk.common.apprequest.glocalme.QueryDictionaryValueListForHotLocationRequest;
import com.ixvonia.sdk.common.apprequest.glocalme.QueryDictionaryValueListRequest;
import com.ixvonia.sdk.common.apprequest.glocalme.QueryEnterpriseConfigListRequest;
import com.ixvonia.sdk.common.apprequest.glocalme.QueryFlowHistoryRequest;
import com.ixvonia.sdk.common.apprequest.glocalme.QueryFlowStatisticalRequest;
import com.ixvonia.sdk.common.apprequest.glocalme.QueryOfferListRequest;
import com.ixvonia.sdk.common.apprequest.glocalme.QueryOrderListRequest;
import com.ixvonia.sdk.common.apprequest.glocalme.QueryPromotionInstRequest;
import com.ixvonia.sdk.common.apprequest.glocalme.QueryRateListRequest;
import com.ixvonia.sdk.common.apprequest.glocalme.QueryRecommendLowPriceRequest;
import com.ixvonia.sdk.common.apprequest.glocalme.QueryRecommendOfferListRequest;
import com.ixvonia.sdk.common.apprequest.glocalme.QueryUserInfoRequest;
import com.ixvonia.sdk.common.apprequest.glocalme.QueryUserOfferListRequest;
import com.ixvonia.sdk.common.apprequest.glocalme.QueryUsingGoodsInfoRequest;
import com.ixvonia.sdk.common.apprequest.glocalme.QuickUserLoginRequest;
import com.ixvonia.sdk.common.apprequest.glocalme.RegisterUserRequest;
import com.ixvonia.sdk.common.apprequest.glocalme.ResetPasswordBySMSRequest;
import com.ixvonia.sdk.common.apprequest.glocalme.SendActivationMailRequest;
import com.ixvonia.sdk.common.apprequest.glocalme.SendResetPasswordMailRequest;
import com.ixvonia.sdk.common.apprequest.glocalme.TopPackageInstRequest;
import com.ixvonia.sdk.common.apprequest.glocalme.TopUpByVoucherRequest;
import com.ixvonia.sdk.common.apprequest.glocalme.UnSubscribePkgRequest;
import com.ixvonia.sdk.common.apprequest.glocalme.UpdateBasePayFlagRequest;
import com.ixvonia.sdk.common.apprequest.glocalme.UpdateCustProductInst;
import com.ixvonia.sdk.common.apprequest.glocalme.UpdatePasswordRequest;
import com.ixvonia.sdk.common.apprequest.glocalme.UpdateUserInfoRequest;
import com.ixvonia.sdk.common.apprequest.glocalme.UserLogoutRequest;
import com.ixvonia.sdk.common.callback.UCCallback;
import com.ixvonia.sdk.common.callback.UCCallbackWrapper;
import com.ixvonia.sdk.common.callback.UCSubscription;
import com.ixvonia.sdk.common.callback.UCSubscriptionImpl;
import com.ixvonia.sdk.common.func.BaseBeanDataFunc;
import com.ixvonia.sdk.common.func.BaseBeanFunc;
import com.ixvonia.sdk.common.utils.RxUtil;
import com.ixvonia.simbox.util.MD5Util;
import com.ixvonia.sdk.constants.glocalme.GMEnumConstants;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Holds no fields; every method is static and returns a UCSubscriptionImpl, whose wrapped
 * Disposable lets the caller cancel the request or is null when a precondition failed.
 */
public class GMAppService {

    /**
     * Requires a non-null api and non-empty userName and pwd; if any is missing, the returned
     * subscription wraps null and ucCallback is never invoked, so callers must check their inputs
     * themselves to show an error.
     */
    public static UCSubscription login(GMAppApi api, String userName, String pwd, UCCallback<LoggedInfo> ucCallback){
        if(api == null){
            return new UCSubscriptionImpl(null);
        }

        if(TextUtils.isEmpty(userName)){
            return new UCSubscriptionImpl(null);
        }
        if(TextUtils.isEmpty(pwd)){
            return new UCSubscriptionImpl(null);
        }

        QuickUserLoginRequest loggedInfoRequest = new QuickUserLoginRequest();
        loggedInfoRequest.setUserCode(userName);
        // Only the MD5 digest from MD5Util goes into the request, never the plain password;
        // registerUser hashes its password with the same call, while resetPasswordBySMS,
        // updatePassword and handleDeviceBinding send theirs as given.
        loggedInfoRequest.setPassword(MD5Util.GetMD5Code(pwd));

        UCCallbackWrapper<LoggedInfo> wrapper = new UCCallbackWrapper<>(ucCallback);
        // This is the only method here that maps with BaseBeanFunc; every other method maps with
        // BaseBeanDataFunc.
        Disposable subscribe = api.quickUserLogin(loggedInfoRequest)
                .compose(RxUtil._io_main())
                .map(new BaseBeanFunc<LoggedInfo>())
                .doOnNext(new Consumer<LoggedInfo>() {
                    @Override
                    public void accept(LoggedInfo loggedInfo) throws Exception {
                        // doOnNext sits upstream of subscribe, so the access token, user id, login
                        // flag and MVNO code are stored before the caller's onNext runs; on an
                        // error this block is skipped and the previously stored session values
                        // stay as they were.
                        GMDataManger.getInstance().setAccessToken(loggedInfo.getAccessToken());
                        GMDataManger.getInstance().setUserId(loggedInfo.getUserId());
                        GMDataManger.getInstance().setLogin(true);
                        GMClient.getInstance().getConfig().setMvnoCode(loggedInfo.getMvnoCode());

                    }
                })
                .subscribe(wrapper.getOnNext(), wrapper.getOnError(), wrapper.getOnComplete(), wrapper.getOnSubscribe());
        // The Disposable from subscribe is wrapped so the caller can cancel the pending login.
        return new UCSubscriptionImpl(subscribe);
    }

    /**
     * Sends an empty QueryUserInfoRequest and caches the returned profile; this is the call that
     * makes updateUserInfo usable, because login alone stores no UserInfo.
     */
    public static UCSubscription getUserInfo(GMAppApi api, UCCallback<UserInfo> ucCallback){
        if(api == null)
            return new UCSubscriptionImpl(null);

        QueryUserInfoRequest infoRequest = new QueryUserInfoRequest();
        UCCallbackWrapper<UserInfo> wrapper = new UCCallbackWrapper<>(ucCallback);
        Disposable subscribe = api.queryUserInfo(infoRequest)
                .compose(RxUtil._io_main())
                .map(new BaseBeanDataFunc<UserInfo>())
                .doOnNext(new Consumer<UserInfo>() {
                    @Override
                    public void accept(UserInfo userInfo) throws Exception {
                        // The cached object is read by updateUserInfo for every field the caller
                        // leaves out, and it is mutated in place after a successful update; the
                        // login flag and MVNO code are also refreshed, so a successful profile
                        // fetch marks the session as logged in too.
                        GMDataManger.getInstance().setUserInfo(userInfo);
                        GMDataManger.getInstance().setLogin(true);
                        GMClient.getInstance().getConfig().setMvnoCode(userInfo.getMvnoCode());
                    }
                })
                .subscribe(wrapper.getOnNext(), wrapper.getOnError(), wrapper.getOnComplete(), wrapper.getOnSubscribe());
        return new UCSubscriptionImpl(subscribe);
    }

    /**
     * telNum and nationalNum must be non-empty, while businessType is passed through unchecked and
     * may be null; nothing from the SMSInfo reply is cached.
     */
    public static UCSubscription getSMSCode(GMAppApi api, String telNum, String nationalNum, String businessType, UCCallback<SMSInfo> ucCallback){
        if(api == null)
            return new UCSubscriptionImpl(null);

        if(TextUtils.isEmpty(telNum))
            return new UCSubscriptionImpl(null);

        if(TextUtils.isEmpty(nationalNum))
            return new UCSubscriptionImpl(null);
        
        GetVerificationCodeBySMSRequest request = new GetVerificationCodeBySMSRequest();
        // Parameter names differ from the bean's fields: nationalNum is sent as nationNum and
        // telNum as phone.
        request.setBusinessType(businessType);
        request.setNationNum(nationalNum);
        request.setPhone(telNum);

        UCCallbackWrapper<SMSInfo> wrapper = new UCCallbackWrapper<SMSInfo>(ucCallback);
        Disposable disposable = api.getVerificationCodeBySMS(request)
                .compose(RxUtil._io_main())
                .map(new BaseBeanDataFunc<SMSInfo>())
                .subscribe(wrapper.getOnNext(), wrapper.getOnError(), wrapper.getOnComplete(), wrapper.getOnSubscribe());
        return new UCSubscriptionImpl(disposable);
    }

    /**
     * request is final because the completion action below reads its register country after the
     * network call returns.
     */
    public static UCSubscription registerUser(GMAppApi api, final RegisterRequest request, UCCallback<RegisteredInfo> ucCallback){
        if(api == null){
            return new UCSubscriptionImpl(null);
        }

        if(request == null){
            return new UCSubscriptionImpl(null);
        }
        // Six fields are copied from the caller's RegisterRequest into the wire bean; only the
        // password is transformed on the way.
        RegisterUserRequest regested_request = new RegisterUserRequest();
        regested_request.setRegisterType(request.getRegisterType());
        regested_request.setMsgCode(request.getMsgCode());
        regested_request.setCountryCode(request.getCountryCode());
        // The password is hashed the same way as in login before it is sent.
        regested_request.setPassword(MD5Util.GetMD5Code(request.getPassword()));
        regested_request.setUserCode(request.getUserCode());
        regested_request.setRegisterCountry(request.getRegisterCountry());

        UCCallbackWrapper<RegisteredInfo> wrapper = new UCCallbackWrapper<>(ucCallback);
        Disposable subscribe = api.registerUser(regested_request)
                .compose(RxUtil._io_main())
                .map(new BaseBeanDataFunc<RegisteredInfo>())
                .doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        // Runs only on successful completion, before the wrapper's onComplete, and
                        // stores the country from the caller's request rather than from the server
                        // reply; updateUserInfo falls back to this stored value when its map has
                        // no registerCountry key.
                        GMDataManger.getInstance().setRegisterCountry(request.getRegisterCountry());
                    }
                })
                .subscribe(wrapper.getOnNext(), wrapper.getOnError(), wrapper.getOnComplete(), wrapper.getOnSubscribe());
        return new UCSubscriptionImpl(subscribe);
    }

    /**
     * Only the keys present in values are changed; a null or empty map returns an inert
     * subscription without contacting the server.
     */
    public static UCSubscription updateUserInfo(GMAppApi api, Map<String, String> values, UCCallback ucCallback){
        if(api == null){
            return new UCSubscriptionImpl(null);
        }
        if(values == null || values.isEmpty()){
            return new UCSubscriptionImpl(null);

        }
        // The cached profile from getUserInfo supplies every field the map omits, so getUserInfo
        // must have succeeded earlier in the session.
        final UserInfo userInfo = GMDataManger.getInstance().getUserInfo();
        final UpdateUserInfoRequest update_request = new UpdateUserInfoRequest();
        // Every field follows one rule: a present key wins even if its value is null or empty, and
        // an absent key keeps the cached value. For example, values {"city": "Paris"} sends city
        // Paris, with phone, email, names and address exactly as currently cached.
        if(values.containsKey("phone")){
            update_request.setPhone(values.get("phone"));
        } else {
            update_request.setPhone(userInfo.getPhone());
        }
        if(values.containsKey("email")){
            update_request.setEmail(values.get("email"));
        } else {
            update_request.setEmail(userInfo.getEmail());
        }
        if(values.containsKey("nickname")){
            update_request.setNickname(values.get("nickname"));
        } else {
            update_request.setNickname(userInfo.getNickname());
        }
        if(values.containsKey("firstname")){
            update_request.setFirstname(values.get("firstname"));
        } else {
            update_request.setFirstname(userInfo.getFirstname());
        }
        if(values.containsKey("lastname")){
            update_request.setLastname(values.get("lastname"));
        } else {
            update_request.setLastname(userInfo.getLastname());
        }
        if(values.containsKey("countryCode")){
            update_request.setCountryCode(values.get("countryCode"));
        } else {
            update_request.setCountryCode(userInfo.getCountryCode());
        }
        if(values.containsKey("identification")){
            update_request.setIdentification(values.get("identification"));
        } else {
            update_request.setIdentification(userInfo.getIdentification());
        }
        if(values.containsKey("identificationType")){
            update_request.setIdentificationType(values.get("identificationType"));
        } else {
            update_request.setIdentificationType(userInfo.getIdentificationType());
        }
        if(values.containsKey("gender")){
            update_request.setGender(values.get("gender"));
        } else {
            update_request.setGender(userInfo.getGender());
        }
        if(values.containsKey("countryName")){
            update_request.setCountryName(values.get("countryName"));
        } else {
            update_request.setCountryName(userInfo.getCountryName());
        }
        if(values.containsKey("province")){
            update_request.setProvince(values.get("province"));
        } else {
            update_request.setProvince(userInfo.getProvince());
        }
        if(values.containsKey("city")){
            update_request.setCity(values.get("city"));
        } else {
            update_request.setCity(userInfo.getCity());
        }
        if(values.containsKey("area")){
            update_request.setArea(values.get("area"));
        } else {
            update_request.setArea(userInfo.getArea());
        }
        if(values.containsKey("street")){
            update_request.setStreet(values.get("street"));
        } else {
            update_request.setStreet(userInfo.getStreet());
        }
        if(values.containsKey("address")){
            update_request.setAddress(values.get("address"));
        } else {
            update_request.setAddress(userInfo.getAddress());
        }
        if(values.containsKey("company")){
            update_request.setCompany(values.get("company"));
        } else {
            update_request.setCompany(userInfo.getCompany());
        }
        // The map key is the all lower-case literal "zipcode", while the UserInfo accessors spell
        // it ZipCode; keys are matched case-sensitively against these literals, so "zipCode" would
        // be ignored and the cached value sent.
        if(values.containsKey("zipcode")){
            update_request.setZipcode(values.get("zipcode"));
        } else {
            update_request.setZipcode(userInfo.getZipCode());
        }
        // Unlike the other fields, the fallback here comes from the register country stored in
        // GMDataManger, not from UserInfo.
        if(values.containsKey("registerCountry")){
            update_request.setRegisterCountry(values.get("registerCountry"));
        } else {
            update_request.setRegisterCountry(GMDataManger.getInstance().getRegisterCountry());
        }

        // ucCallback is a raw type, so the wrapper is typed Object to match the reply that
        // BaseBeanDataFunc<Object> produces.
        UCCallbackWrapper<Object> wrapper = new UCCallbackWrapper<>(ucCallback);
        Disposable subscribe = api.updateUserInfo(update_request)
                .compose(RxUtil._io_main())
                .map(new BaseBeanDataFunc<Object>())
                .doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        // After the server accepts the change, the cached profile is overwritten
                        // from the request so it mirrors what was sent. The UserInfo is read from
                        // GMDataManger again here rather than reused from above, so whichever
                        // object is cached at completion gets the new values.
                        UserInfo userInfo = GMDataManger.getInstance().getUserInfo();
                        userInfo.setAddress(update_request.getAddress());
                        userInfo.setArea(update_request.getArea());
                        userInfo.setCity(update_request.getCity());
                        userInfo.setCompany(update_request.getCompany());
                        userInfo.setCountryCode(update_request.getCountryCode());
                        userInfo.setCountryName(update_request.getCountryName());
                        userInfo.setEmail(update_request.getEmail());
                        userInfo.setFirstname(update_request.getFirstname());
                        userInfo.setGender(update_request.getGender());
                        userInfo.setIdentification(update_request.getIdentification());
                        userInfo.setIdentificationType(update_request.getIdentificationType());
                        userInfo.setLastname(update_request.getLastname());
                        userInfo.setNickname(update_request.getNickname());
                        userInfo.setPhone(update_request.getPhone());
                        userInfo.setProvince(update_request.getProvince());
                        userInfo.setStreet(update_request.getStreet());
                        userInfo.setZipCode(update_request.getZipcode());
                        // An empty register country, whether from the map or the stored fallback,
                        // leaves the stored value unchanged instead of clearing it.
                        if(!TextUtils.isEmpty(update_request.getRegisterCountry())){
                            GMDataManger.getInstance().setRegisterCountry(update_request.getRegisterCountry());
                        }
                    }
                })
                .subscribe(wrapper.getOnNext(), wrapper.getOnError(), wrapper.getOnComplete(), wrapper.getOnSubscribe());
        return new UCSubscriptionImpl(subscribe);
    }

    /**
     * Sends an empty UserLogoutRequest; the stored access token and user id written by login are
     * not touched here.
     */
    public static UCSubscription userLogout(GMAppApi api, UCCallback ucCallback){
        if(api == null){
            return new UCSubscriptionImpl(null);
        }
        UserLogoutRequest logoutRequest = new UserLogoutRequest();

        UCCallbackWrapper<Object> wrapper = new UCCallbackWrapper<>(ucCallback);
        Disposable subscribe = api.userLogout(logoutRequest)
                .compose(RxUtil._io_main())
                .map(new BaseBeanDataFunc<Object>())
                .doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        // The login flag is cleared only after the server completes; if the
                        // request fails the flag stays true.
                        GMDataManger.getInstance().setLogin(false);
                    }
                })
                .subscribe(wrapper.getOnNext(), wrapper.getOnError(), wrapper.getOnComplete(), wrapper.getOnSubscribe());

        return new UCSubscriptionImpl(subscribe);
    }

    /**
     * Sends an empty request and caches the device binding reply before the caller's onNext sees
     * it; on an error the previously cached value stays.
     */
    public static UCSubscription queryDeviceBindingInfo(GMAppApi api, UCCallback<TerminalActivationVo> ucCallback){
        if(api == null){
            return new UCSubscriptionImpl(null);
        }

        QueryDeviceBindingInfoRequest infoRequest = new QueryDeviceBindingInfoRequest();

        UCCallbackWrapper<TerminalActivationVo> wrapper = new UCCallbackWrapper<>(ucCallback);
        Disposable subscribe = api.queryDeviceBindingInfo(infoRequest)
                .compose(RxUtil._io_main())
                .map(new BaseBeanDataFunc<TerminalActivationVo>())
                .doOnNext(new Consumer<TerminalActivationVo>() {
                    @Override
                    public void accept(TerminalActivationVo terminalActivationVo) throws Exception {
                        GMDataManger.getInstance().setTerminalActivationVo(terminalActivationVo);
                    }
                })
                .subscribe(wrapper.getOnNext(), wrapper.getOnError(), wrapper.getOnComplete(), wrapper.getOnSubscribe());

        return new UCSubscriptionImpl(subscribe);
    }

    /**
     * imei and operateType must be non-null, though empty strings pass. pwd is neither checked nor
     * hashed and is sent exactly as given, and force is sent as forceFlag.
     */
    public static UCSubscription handleDeviceBinding(GMAppApi api, String imei, String pwd, String operateType, boolean force, UCCallback ucCallback){
        if(api == null){
            return new UCSubscriptionImpl(null);
        }
        if(imei == null){
            return new UCSubscriptionImpl(null);
        }
        if(operateType == null){
            return new UCSubscriptionImpl(null);
        }

        HandleDeviceBindingRequest handleDeviceBindingRequest = new HandleDeviceBindingRequest();
        handleDeviceBindingRequest.setOperateType(operateType);
        handleDeviceBindingRequest.setForceFlag(force);
        handleDeviceBindingRequest.setImei(imei);
        handleDeviceBindingRequest.setPassword(pwd);

        UCCallbackWrapper<Object> wrapper = new UCCallbackWrapper<>(ucCallback);
        Disposable subscribe = api.handleDeviceBinding(handleDeviceBindingRequest)
                .compose(RxUtil._io_main())
                .map(new BaseBeanDataFunc<Object>())
                .subscribe(wrapper.getOnNext(), wrapper.getOnError(), wrapper.getOnComplete(), wrapper.getOnSubscribe());
        return new UCSubscriptionImpl(subscribe);
    }

    /**
     * Sends an empty request and passes the BalanceInfo straight to the caller; nothing is cached.
     */
    public static UCSubscription queryBalanceInfo(GMAppApi api, UCCallback<BalanceInfo> ucCallback){
        if(api == null){
            return new UCSubscriptionImpl(null);
        }

        QueryBalanceInfoRequest request = new QueryBalanceInfoRequest();

        UCCallbackWrapper<BalanceInfo> wrapper = new UCCallbackWrapper<>(ucCallback);
        Disposable subscribe = api.queryBalanceInfo(request)
                .compose(RxUtil._io_main())
                .map(new BaseBeanDataFunc<BalanceInfo>())
                .subscribe(wrapper.getOnNext(), wrapper.getOnError(), wrapper.getOnComplete(), wrapper.getOnSubscribe());

        return new UCSubscriptionImpl(subscribe);
    }

    /**
     * Only api is checked; smsCode is sent in the randomKey field, and newPwd goes out unhashed,
     * unlike the MD5 digests sent by login and registerUser.
     */
    public static UCSubscription resetPasswordBySMS(GMAppApi api, String userCode, String smsCode, String newPwd, UCCallback ucCallback){
        if(api == null){
            return new UCSubscriptionImpl(null);
        }

        ResetPasswordBySMSRequest request = new ResetPasswordBySMSRequest();
        request.setPassword(newPwd);
        request.setRandomKey(smsCode);
        request.setUserCode(userCode);

        UCCallbackWrapper<Object> wrapper = new UCCallbackWrapper<>(ucCallback);
        Disposable subscribe = api.resetPasswordBySMS(request)
                .compose(RxUtil._io_main())
                .map(new BaseBeanDataFunc<Object>())
                .subscribe(wrapper.getOnNext(), wrapper.getOnError(), wrapper.getOnComplete(), wrapper.getOnSubscribe());
        return new UCSubscriptionImpl(subscribe);
    }

    /**
     * iso2 is sent as given, null included; the paged reply is reduced to its data list before it
     * reaches the caller.
     */
    public static UCSubscription queryRateList(GMAppApi api, String iso2, UCCallback<List<RateVo>> ucCallback){
        if(api == null){
            return new UCSubscriptionImpl(null);
        }
        
        QueryRateListRequest request = new QueryRateListRequest();
        request.setIso2(iso2);

        UCCallbackWrapper<List<RateVo>> wrapper = new UCCallbackWrapper<>(ucCallback);
        Disposable subscribe = api.queryRateList(request)
                .compose(RxUtil._io_main())
                .map(new BaseBeanDataFunc<PageData<RateVo>>())
                .map(new Function<PageData<RateVo>, List<RateVo>>() {
                    @Override
                    public List<RateVo> apply(PageData<RateVo> rateVoPageData) throws Exception {
                        return rateVoPageData.getDataList();
                    }
                })
                .subscribe(wrapper.getOnNext(), wrapper.getOnError(), wrapper.getOnComplete(), wrapper.getOnSubscribe());

        return new UCSubscriptionImpl(subscribe);
    }

    /**
     * flag is annotated with GMEnumConstants.Traffic_Flag, so callers are expected to pass one of
     * that constant set; iso2 and flag are otherwise sent unchecked.
     */
    public static UCSubscription queryUserOfferList(GMAppApi api, String iso2, @GMEnumConstants.Traffic_Flag String flag, UCCallback<List<OrderRelationVo>> ucCallback){
        if(api == null){
            return new UCSubscriptionImpl(null);
        }

        QueryUserOfferListRequest request = new QueryUserOfferListRequest();
        request.setIso2(iso2);
        request.setFlag(flag);

        UCCallbackWrapper<List<OrderRelationVo>> wrapper = new UCCallbackWrapper<>(ucCallback);
        Disposable subscribe = api.queryUserOfferList(request)
                .compose(RxUtil._io_main())
                .map(new BaseBeanDataFunc<PageData<OrderRelationVo>>())
                .map(new Function<PageData<OrderRelationVo>, List<OrderRelationVo>>() {
                    @Override
                    public List<OrderRelationVo> apply(PageData<OrderRelationVo> orderRelationVoPageData) throws Exception {
                        return orderRelationVoPageData.getDataList();
                    }
                })
                .subscribe(wrapper.getOnNext(), wrapper.getOnError(), wrapper.getOnComplete(), wrapper.getOnSubscribe());
        return new UCSubscriptionImpl(subscribe);
    }

    /**
     * Issues the user offer query and the goods-in-use query together and delivers both results as
     * one ZipUserOffListBean; iso2 filters the offer list and iso2_info the goods query, so the
     * two can name different countries.
     */
    public static UCSubscription queryUserOfferListAndUsingGoodsInfo(GMAppApi api, String iso2, @GMEnumConstants.Traffic_Flag String flag, String iso2_info,UCCallback<ZipUserOffListBean> ucCallback){
        if(api == null){
            return new UCSubscriptionImpl(null);
        }
        QueryUserOfferListRequest offerListRequest = new QueryUserOfferListRequest();
        offerListRequest.setIso2(iso2);
        offerListRequest.setFlag(flag);

        QueryUsingGoodsInfoRequest infoRequest = new QueryUsingGoodsInfoRequest();
        infoRequest.setIso2(iso2_info);

        UCCallbackWrapper<ZipUserOffListBean> wrapper = new UCCallbackWrapper<>(ucCallback);
        // zip waits for one item from each request and pairs them; if either request fails, the
        // pair is never built and the caller receives that error. RxUtil._io_main() is composed
        // after zip, so it wraps the combined stream, not each request.
        Disposable subscribe =  Observable.zip(api.queryUserOfferList(offerListRequest)
                .map(new BaseBeanDataFunc<PageData<OrderRelationVo>>())
                .map(new Function<PageData<OrderRelationVo>, List<OrderRelationVo>>() {
                    @Override
                    public List<OrderRelationVo> apply(PageData<OrderRelationVo> orderRelationVoPageData) throws Exception {
                        return orderRelationVoPageData.getDataList();
                    }
                }), api.queryUsingGoodsInfo(infoRequest)
                .map(new BaseBeanDataFunc<QueryUsingGoodsInfoVo>()), new BiFunction<List<OrderRelationVo>, QueryUsingGoodsInfoVo, ZipUserOffListBean>() {
              // The first argument comes from the offer list query and the second from the goods
              // query; the bean simply carries both, unchanged.
              @Override
              public ZipUserOffListBean apply(List<OrderRelationVo> orderRelationVos, QueryUsingGoodsInfoVo queryUsingGoodsInfoVo) throws Exception {
                  ZipUserOffListBean offListBean = new ZipUserOffListBean();
                  offListBean.setOrderRelationVoList(orderRelationVos);
                  offListBean.setQueryUsingGoodsInfoVo(queryUsingGoodsInfoVo);

                  return offListBean;
              }
          }).compose(RxUtil._io_main())
                .subscribe(wrapper.getOnNext(), wrapper.getOnError(), wrapper.getOnComplete(), wrapper.getOnSubscribe());

        return new UCSubscriptionImpl(subscribe);
    }

    /**
     * Single-request form of the goods query used in the zipped method above; iso2 is sent
     * unchecked and the reply is not cached.
     */
    public static UCSubscription queryUsingGoodsInfo(GMAppApi api, String iso2, UCCallback<QueryUsingGoodsInfoVo> ucCallback){
        if(api == null){
            return new UCSubscriptionImpl(null);
        }
        
        QueryUsingGoodsInfoRequest infoRequest = new QueryUsingGoodsInfoRequest();
        infoRequest.setIso2(iso2);

        UCCallbackWrapper<QueryUsingGoodsInfoVo> wrapper = new UCCallbackWrapper<>(ucCallback);
        Disposable subscribe = api.queryUsingGoodsInfo(infoRequest)
                .compose(RxUtil._io_main())
                .map(new BaseBeanDataFunc<QueryUsingGoodsInfoVo>())
                .subscribe(wrapper.getOnNext(), wrapper.getOnError(), wrapper.getOnComplete(), wrapper.getOnSubscribe());

        return new UCSubscriptionImpl(subscribe);
    }

    /**
     * All three filters are optional and sent as given; orderStatus is annotated with
     * GMEnumConstants.Order_Status to steer callers to that constant set.
     */
    public static UCSubscription queryOrderList(GMAppApi api, String customerName, String orderSN, @GMEnumConstants.Order_Status String orderStatus, UCCallback<List<OrderVo>> ucCallback){
        if(api == null){
            return new UCSubscriptionImpl(null);
        }

        QueryOrderListRequest orderListRequest = new QueryOrderListRequest();
        orderListRequest.setCustomerName(customerName);
        orderListRequest.setOrderSN(orderSN);
        orderListRequest.setOrderStatus(orderStatus);

        UCCallbackWrapper<List<OrderVo>> wrapper = new UCCallbackWrapper<>(ucCallback);
        Disposable subscribe = api.queryOrderList(orderListRequest)
                .compose(RxUtil._io_main())
                .map(new BaseBeanDataFunc<PageData<OrderVo>>())
                .map(new Function<PageData<OrderVo>, List<OrderVo>>() {
                    @Override
                    public List<OrderVo> apply(PageData<OrderVo> orderVoPageData) throws Exception {
                        return orderVoPageData.getDataList();
                    }
                })
                .subscribe(wrapper.getOnNext(), wrapper.getOnError(), wrapper.getOnComplete(), wrapper.getOnSubscribe());

        return new UCSubscriptionImpl(subscribe);
    }

    /**
     * goodIds must hold at least one entry; an empty or null array returns an inert subscription
     * without contacting the server.
     */
    public static UCSubscription createOrder(GMAppApi api, String[] goodIds, String payChannelCode, @GMEnumConstants.OrderType String orderType, String iso2, String promotionCode, UCCallback<CreateOrderRes> ucCallback){
        if(api == null){
            return new UCSubscriptionImpl(null);
        }

        if(goodIds == null || goodIds.length == 0){
            return new UCSubscriptionImpl(null);
        }
        // One OrderItemVo per id, in array order, with duplicates kept as separate items; for
        // example ["g1", "g1", "g2"] produces three items, two of them for g1.
        List<CreateOrderRequest.OrderItemVo> goodsList = new ArrayList<>();
        for (int i = 0; i < goodIds.length; i++) {
            CreateOrderRequest.OrderItemVo itemVo = new CreateOrderRequest.OrderItemVo();
            itemVo.setGoodsId(goodIds[i]);
            goodsList.add(itemVo);
        }

        CreateOrderRequest orderRequest = new CreateOrderRequest();
        orderRequest.setGoodsList(goodsList);
        // Field names differ from the parameters: payChannelCode is sent as payMethod and iso2 as
        // currencyType; promotionCode may be null and is sent unchecked.
        orderRequest.setPayMethod(payChannelCode);
        orderRequest.setCurrencyType(iso2);
        orderRequest.setOrderType(orderType);
        orderRequest.setPromotionCode(promotionCode);

        UCCallbackWrapper<CreateOrderRes> wrapper = new UCCallbackWrapper<>(ucCallback);
        Disposable subscribe = api.createOrder(orderRequest)
                .compose(RxUtil._io_main())
                .map(new BaseBeanDataFunc<CreateOrderRes>())
                .subscribe(wrapper.getOnNext(), wrapper.getOnError(), wrapper.getOnComplete(), wrapper.getOnSubscribe());

        return new UCSubscriptionImpl(subscribe);
    }

    /**
     * startTime and endTime are longs copied into bgTime and endTime with no range check, so a
     * start after the end is sent as is.
     */
    public static UCSubscription queryAccountChangeLogList(GMAppApi api, long startTime, long endTime, UCCallback<List<AccountChangeVo>> ucCallback){
        if(api == null){
            return new UCSubscriptionImpl(null);
        }

        QueryAccountChangeLogListRequest listRequest = new QueryAccountChangeLogListRequest();
        listRequest.setBgTime(startTime);
        listRequest.setEndTime(endTime);

        UCCallbackWrapper<List<AccountChangeVo>> wrapper = new UCCallbackWrapper<>(ucCallback);
        Disposable subscribe = api.queryAccountChangeLogList(listRequest)
                .compose(RxUtil._io_main())
                .map(new BaseBeanDataFunc<PageData<AccountChangeVo>>())
                .map(new Function<PageData<AccountChangeVo>, List<AccountChangeVo>>() {
                    @Override
                    public List<AccountChangeVo> apply(PageData<AccountChangeVo> accountChangeVoPageData) throws Exception {
                        return accountChangeVoPageData.getDataList();
                    }
                })
                .subscribe(wrapper.getOnNext(), wrapper.getOnError(), wrapper.getOnComplete(), wrapper.getOnSubscribe());

        return new UCSubscriptionImpl(subscribe);
    }

    /**
     * Sends an empty request; the reply is read directly as a list rather than through PageData.
     */
    public static UCSubscription queryCoverCountyInfo(GMAppApi api, UCCallback<List<CoverCountryVo>> ucCallback){
        if(api == null){
            return new UCSubscriptionImpl(null);
        }

        QueryCoverCountyInfoRequest infoRequest = new QueryCoverCountyInfoRequest();

        UCCallbackWrapper<List<CoverCountryVo>> wrapper = new UCCallbackWrapper<>(ucCallback);
        Disposable subscribe = api.queryCoverCountyInfo(infoRequest)
                .compose(RxUtil._io_main())
                .map(new BaseBeanDataFunc<List<CoverCountryVo>>())
                .subscribe(wrapper.getOnNext(), wrapper.getOnError(), wrapper.getOnComplete(), wrapper.getOnSubscribe());

        return new UCSubscriptionImpl(subscribe);
    }

    /**
     * mcc, goodsType and categoryCode are sent as given, and the paged reply is reduced to its
     * list of goods.
     */
    public static UCSubscription queryOfferList(GMAppApi api, String mcc, String goodsType, String categoryCode, UCCallback<List<GoodVo>> ucCallback){
        if(api == null){
            return new UCSubscriptionImpl(null);
        }

        QueryOfferListRequest listRequest = new QueryOfferListRequest();
        listRequest.setMcc(mcc);
        listRequest.setGoodsType(goodsType);
        listRequest.setCategoryCode(categoryCode);

        UCCallbackWrapper<List<GoodVo>> wrapper = new UCCallbackWrapper<>(ucCallback);
        Disposable subscribe = api.queryOfferList(listRequest)
                .compose(RxUtil._io_main())
                .map(new BaseBeanDataFunc<PageData<GoodVo>>())
                .map(new Function<PageData<GoodVo>, List<GoodVo>>() {
                    @Override
                    public List<GoodVo> apply(PageData<GoodVo> goodVoPageData) throws Exception {
                        return goodVoPageData.getDataList();
                    }
                })
                .subscribe(wrapper.getOnNext(), wrapper.getOnError(), wrapper.getOnComplete(), wrapper.getOnSubscribe());

        return new UCSubscriptionImpl(subscribe);
    }

    /**
     * The recommendation reply is read directly as a list, unlike queryOfferList, whose reply is
     * paged.
     */
    public static UCSubscription queryRecommendOfferList(GMAppApi api, String iso2, String groupDicKey, UCCallback<List<GoodVo>> ucCallback){
        if(api == null){
            return new UCSubscriptionImpl(null);
        }

        QueryRecommendOfferListRequest offerListRequest = new QueryRecommendOfferListRequest();
        offerListRequest.setIso2(iso2);
        offerListRequest.setGroupDicKey(groupDicKey);

        UCCallbackWrapper<List<GoodVo>> wrapper = new UCCallbackWrapper<>(ucCallback);
        Disposable subscribe = api.queryRecommendOfferList(offerListRequest)
                .compose(RxUtil._io_main())
                .map(new BaseBeanDataFunc<List<GoodVo>>())
                .subscribe(wrapper.getOnNext(), wrapper.getOnError(), wrapper.getOnComplete(), wrapper.getOnSubscribe());

        return new UCSubscriptionImpl(subscribe);
    }

    /**
     * Sends both currency codes unchecked and returns the single CurrencyRate reply.
     */
    public static UCSubscription queryCurrencyRateInfo(GMAppApi api, String sourceCurrency, String targetCurrency, UCCallback<CurrencyRate> ucCallback){
        if(api == null){
            return new UCSubscriptionImpl(null);
        }

        QueryCurrencyRateInfoRequest infoRequest = new QueryCurrencyRateInfoRequest();
        infoRequest.setSourceCurrency(sourceCurrency);
        infoRequest.setTargetCurrency(targetCurrency);

        UCCallbackWrapper<CurrencyRate> wrapper = new UCCallbackWrapper<>(ucCallback);
        Disposable subscribe = api.queryCurrencyRateInfo(infoRequest)
                .compose(RxUtil._io_main())
                .map(new BaseBeanDataFunc<CurrencyRate>())
                .subscribe(wrapper.getOnNext(), wrapper.getOnError(), wrapper.getOnComplete(), wrapper.getOnSubscribe());

        return new UCSubscriptionImpl(subscribe);
    }

    /**
     * Sends an empty request; the enterprise configuration reply is read directly as a list.
     */
    public static UCSubscription queryEnterpriseConfigList(GMAppApi api, UCCallback<List<EnterpriseConfigVo>> ucCallback){
        if(api == null){
            return new UCSubscriptionImpl(null);
        }

        QueryEnterpriseConfigListRequest listRequest = new QueryEnterpriseConfigListRequest();

        UCCallbackWrapper<List<EnterpriseConfigVo>> wrapper = new UCCallbackWrapper<>(ucCallback);
        Disposable subscribe = api.queryEnterpriseConfigList(listRequest)
                .compose(RxUtil._io_main())
                .map(new BaseBeanDataFunc<List<EnterpriseConfigVo>>())
                .subscribe(wrapper.getOnNext(), wrapper.getOnError(), wrapper.getOnComplete(), wrapper.getOnSubscribe());

        return new UCSubscriptionImpl(subscribe);
    }

    /**
     * Times here are ints, unlike the long times in queryAccountChangeLogList; only currentPage is
     * set, so the page size is left to the request bean's default.
     */
    public static UCSubscription queryFlowHistory(GMAppApi api, int startTime, int endTime, int currentPage, UCCallback<List<FlowRecordVo>> ucCallback){
        if(api == null){
            return new UCSubscriptionImpl(null);
        }

        QueryFlowHistoryRequest historyRequest = new QueryFlowHistoryRequest();
        historyRequest.setBgTime(startTime);
        historyRequest.setEndTime(endTime);
        historyRequest.setCurrentPage(currentPage);

        UCCallbackWrapper<List<FlowRecordVo>> wrapper = new UCCallbackWrapper<>(ucCallback);
        Disposable subscribe = api.queryFlowHistory(historyRequest)
                .compose(RxUtil._io_main())
                .map(new BaseBeanDataFunc<PageData<FlowRecordVo>>())
                .map(new Function<PageData<FlowRecordVo>, List<FlowRecordVo>>() {
                    @Override
                    public List<FlowRecordVo> apply(PageData<FlowRecordVo> flowRecordVoPageData) throws Exception {
                        return flowRecordVoPageData.getDataList();
                    }
                })
                .subscribe(wrapper.getOnNext(), wrapper.getOnError(), wrapper.getOnComplete(), wrapper.getOnSubscribe());

        return new UCSubscriptionImpl(subscribe);
    }

    /**
     * The email address is sent in the userCode field.
     */
    public static UCSubscription sendActivationMail(GMAppApi api, String email, UCCallback ucCallback){
        if(api == null){
            return new UCSubscriptionImpl(null);
        }

        SendActivationMailRequest request = new SendActivationMailRequest();
        request.setUserCode(email);

        UCCallbackWrapper<Object> wrapper = new UCCallbackWrapper<>(ucCallback);
        Disposable subscribe = api.sendActivationMail(request)
                .compose(RxUtil._io_main())
                .map(new BaseBeanDataFunc<Object>())
                .subscribe(wrapper.getOnNext(), wrapper.getOnError(), wrapper.getOnComplete(), wrapper.getOnSubscribe());

        return new UCSubscriptionImpl(subscribe);
    }

    /**
     * offerId is sent as relationId, the same field name used by unSubscribePkg.
     */
    public static UCSubscription topPackageInst(GMAppApi api, String offerId, UCCallback ucCallback){
        if(api == null){
            return new UCSubscriptionImpl(null);
        }

        TopPackageInstRequest packageInstRequest = new TopPackageInstRequest();
        packageInstRequest.setRelationId(offerId);

        UCCallbackWrapper<Object> wrapper = new UCCallbackWrapper<>(ucCallback);
        Disposable subscribe = api.topPackageInst(packageInstRequest)
                .compose(RxUtil._io_main())
                .map(new BaseBeanDataFunc<Object>())
                .subscribe(wrapper.getOnNext(), wrapper.getOnError(), wrapper.getOnComplete(), wrapper.getOnSubscribe());

        return new UCSubscriptionImpl(subscribe);
    }

    /**
     * isVoucherConv is sent as the conversion flag beside the voucher code; neither argument is
     * checked.
     */
    public static UCSubscription topUpByVoucher(GMAppApi api, String voucherCode, boolean isVoucherConv, UCCallback ucCallback){
        if(api == null){
            return new UCSubscriptionImpl(null);
        }

        TopUpByVoucherRequest voucherRequest = new TopUpByVoucherRequest();

        voucherRequest.setVoucherCode(voucherCode);
        voucherRequest.setConversion(isVoucherConv);

        UCCallbackWrapper<Object> wrapper = new UCCallbackWrapper<>(ucCallback);
        Disposable subscribe = api.topUpByVoucher(voucherRequest)
                .compose(RxUtil._io_main())
                .map(new BaseBeanDataFunc<Object>())
                .subscribe(wrapper.getOnNext(), wrapper.getOnError(), wrapper.getOnComplete(), wrapper.getOnSubscribe());

        return new UCSubscriptionImpl(subscribe);
    }

    /**
     * registerType, countryCode and userCode are sent unchecked, using the same three field names
     * that registerUser copies from RegisterRequest.
     */
    public static UCSubscription sendResetPasswordMail(GMAppApi api, String registerType, String countryCode,
                                                       String userCode, UCCallback ucCallback){
        if(api == null){
            return new UCSubscriptionImpl(null);
        }

        SendResetPasswordMailRequest mailRequest = new SendResetPasswordMailRequest();
        mailRequest.setRegisterType(registerType);
        mailRequest.setCountryCode(countryCode);
        mailRequest.setUserCode(userCode);

        UCCallbackWrapper<Object> wrapper = new UCCallbackWrapper<>(ucCallback);
        Disposable subscribe = api.sendResetPasswordMail(mailRequest)
                .compose(RxUtil._io_main())
                .map(new BaseBeanDataFunc<Object>())
                .subscribe(wrapper.getOnNext(), wrapper.getOnError(), wrapper.getOnComplete(), wrapper.getOnSubscribe());

        return new UCSubscriptionImpl(subscribe);
    }

    /**
     * relationType is annotated with GMEnumConstants.RelationType; relationId is sent unchecked.
     */
    public static UCSubscription unSubscribePkg(GMAppApi api, @GMEnumConstants.RelationType String relationType, String relationId, UCCallback ucCallback){
        if(api == null){
            return new UCSubscriptionImpl(null);
        }

        UnSubscribePkgRequest pkgRequest = new UnSubscribePkgRequest();
        pkgRequest.setRelationType(relationType);
        pkgRequest.setRelationId(relationId);

        UCCallbackWrapper<Object> wrapper = new UCCallbackWrapper<>(ucCallback);
        Disposable subscribe = api.unSubscribePkg(pkgRequest)
                .compose(RxUtil._io_main())
                .map(new BaseBeanDataFunc<Object>())
                .subscribe(wrapper.getOnNext(), wrapper.getOnError(), wrapper.getOnComplete(), wrapper.getOnSubscribe());

        return new UCSubscriptionImpl(subscribe);
    }

    /**
     * enable is sent as the basePayFlag boolean, and the empty reply is reduced to an Object for
     * the raw callback.
     */
    public static UCSubscription updateBasePayFlag(GMAppApi api, boolean enable, UCCallback ucCallback){
        if(api == null){
            return new UCSubscriptionImpl(null);
        }

        UpdateBasePayFlagRequest basePayFlagRequest = new UpdateBasePayFlagRequest();
        basePayFlagRequest.setBasePayFlag(enable);

        UCCallbackWrapper<Object> wrapper = new UCCallbackWrapper<>(ucCallback);
        Disposable subscribe = api.updateBasePayFlag(basePayFlagRequest)
                .compose(RxUtil._io_main())
                .map(new BaseBeanDataFunc<Object>())
                .subscribe(wrapper.getOnNext(), wrapper.getOnError(), wrapper.getOnComplete(), wrapper.getOnSubscribe());

        return new UCSubscriptionImpl(subscribe);
    }

    /**
     * Both passwords are sent unhashed, unlike the MD5 digests sent by login and registerUser.
     */
    public static UCSubscription updatePassword(GMAppApi api, String oldPwd, String nwePwd, UCCallback ucCallback){
        if(api == null){
            return new UCSubscriptionImpl(null);
        }

        UpdatePasswordRequest request = new UpdatePasswordRequest();
        request.setOldPwd(oldPwd);
        request.setNewPwd(nwePwd);

        UCCallbackWrapper<Object> wrapper = new UCCallbackWrapper<>(ucCallback);
        Disposable subscribe = api.updatePassword(request)
                .compose(RxUtil._io_main())
                .map(new BaseBeanDataFunc<Object>())
                .subscribe(wrapper.getOnNext(), wrapper.getOnError(), wrapper.getOnComplete(), wrapper.getOnSubscribe());

        return new UCSubscriptionImpl(subscribe);
    }

    /**
     * Builds the same goods list as createOrder but sends no pay method or order type, and iso2 is
     * sent as payCurrencyType; an empty or null goodsIds array returns an inert subscription.
     */
    public static UCSubscription preCalcOrderVo(GMAppApi api, String[] goodsIds, String iso2, String promotionCode, UCCallback<PreCalcOrderVo> ucCallback){
        if(api == null){
            return new UCSubscriptionImpl(null);
        }
        if(goodsIds == null || goodsIds.length == 0){
            return new UCSubscriptionImpl(null);
        }
        List<PreCalcOrderRequest.GoodsListBean> goodsListBeans = new ArrayList<PreCalcOrderRequest.GoodsListBean>();
        // One GoodsListBean per id, in order, with duplicates kept, mirroring the item loop in
        // createOrder.
        for(int i = 0;i<goodsIds.length;i++){
            PreCalcOrderRequest.GoodsListBean bean = new PreCalcOrderRequest.GoodsListBean();
            bean.setGoodsId(goodsIds[i]);
            goodsListBeans.add(bean);
        }

        PreCalcOrderRequest request = new PreCalcOrderRequest();
        request.setGoodsList(goodsListBeans);
        request.setPayCurrencyType(iso2);
        request.setPromotionCode(promotionCode);

        UCCallbackWrapper<PreCalcOrderVo> wrapper = new UCCallbackWrapper<>(ucCallback);
        Disposable subscribe = api.preCalcOrder(request)
                .compose(RxUtil._io_main())
                .map(new BaseBeanDataFunc<PreCalcOrderVo>())
                .subscribe(wrapper.getOnNext(), wrapper.getOnError(), wrapper.getOnComplete(), wrapper.getOnSubscribe());

        return new UCSubscriptionImpl(subscribe);
    }

    /**
     * Sends an empty request and reduces the paged promotion reply to its list.
     */
    public static UCSubscription queryPromotionInst(GMAppApi api, UCCallback<List<PromotionVo>> ucCallback){
        if(api == null){
            return new UCSubscriptionImpl(null);

        }
        QueryPromotionInstRequest instRequest = new QueryPromotionInstRequest();

        UCCallbackWrapper<List<PromotionVo>> wrapper = new UCCallbackWrapper<>(ucCallback);
        Disposable subscribe = api.queryPromotionInst(instRequest)
                .compose(RxUtil._io_main())
                .map(new BaseBeanDataFunc<PageData<PromotionVo>>())
                .map(new Function<PageData<PromotionVo>, List<PromotionVo>>() {
                    @Override
                    public List<PromotionVo> apply(PageData<PromotionVo> promotionVoPageData) throws Exception {
                        return promotionVoPageData.getDataList();
                    }
                })
                .subscribe(wrapper.getOnNext(), wrapper.getOnError(), wrapper.getOnComplete(), wrapper.getOnSubscribe());

        return new UCSubscriptionImpl(subscribe);
    }

    /**
     * goodsIds must be non-empty and is set on the request as the list passed in, rather than as
     * item beans as in createOrder.
     */
    public static UCSubscription queryAutoPublicPromotion(GMAppApi api, List<String> goodsIds, UCCallback<List<PromotionVo>> ucCallback){
        if(api == null ){
            return new UCSubscriptionImpl(null);
        }
        if(goodsIds == null || goodsIds.size() == 0){
            return new UCSubscriptionImpl(null);
        }

        QueryAutoPublicPromotionRequest publicPromotionRequest = new QueryAutoPublicPromotionRequest();
        publicPromotionRequest.setGoodsList(goodsIds);

        UCCallbackWrapper<List<PromotionVo>> wrapper = new UCCallbackWrapper<>(ucCallback);
        Disposable subscribe = api.queryAutoPublicPromotion(publicPromotionRequest)
                .compose(RxUtil._io_main())
                .map(new BaseBeanDataFunc<List<PromotionVo>>())
                .subscribe(wrapper.getOnNext(), wrapper.getOnError(), wrapper.getOnComplete(), wrapper.getOnSubscribe());

        return new UCSubscriptionImpl(subscribe);
    }

    /**
     * promotionCode must be non-null, though an empty string passes; goodsIds must be non-empty.
     * Both go straight into the request.
     */
    public static UCSubscription getPromotionInfo(GMAppApi api, List<String> goodsIds, String promotionCode, UCCallback<PromotionVo> ucCallback ){
        if(api == null){
            return new UCSubscriptionImpl(null);
        }
        if(promotionCode == null){
            return new UCSubscriptionImpl(null);
        }
        if(goodsIds == null || goodsIds.size() == 0){
            return new UCSubscriptionImpl(null);

        }

        GetPromotionInfoRequest infoRequest = new GetPromotionInfoRequest();
        infoRequest.setGoodsList(goodsIds);
        infoRequest.setPromotionCode(promotionCode);

        UCCallbackWrapper<PromotionVo> wrapper = new UCCallbackWrapper<>(ucCallback);
        Disposable subscribe = api.getPromotionInfo(infoRequest)
                .compose(RxUtil._io_main())
                .map(new BaseBeanDataFunc<PromotionVo>())
                .subscribe(wrapper.getOnNext(), wrapper.getOnError(), wrapper.getOnComplete(), wrapper.getOnSubscribe());

        return new UCSubscriptionImpl(subscribe);
    }

    /**
     * orderSN must be non-null, though an empty string passes; it is the only field of the
     * request.
     */
    public static UCSubscription doPayByBalance(GMAppApi api, String orderSN, UCCallback ucCallback){
        if(api == null){
            return new UCSubscriptionImpl(null);
        }
        if(orderSN == null){
            return new UCSubscriptionImpl(null);
        }

        DoPayByBalanceRequest balanceRequest = new DoPayByBalanceRequest();
        balanceRequest.setOrderSN(orderSN);

        UCCallbackWrapper<Object> wrapper = new UCCallbackWrapper<>(ucCallback);
        Disposable subscribe = api.doPayByBalance(balanceRequest)
                .compose(RxUtil._io_main())
                .map(new BaseBeanDataFunc<Object>())
                .subscribe(wrapper.getOnNext(), wrapper.getOnError(), wrapper.getOnComplete(), wrapper.getOnSubscribe());

        return new UCSubscriptionImpl(subscribe);
    }

    /**
     * status must be non-null, while attrMap is sent as given, null included.
     */
    public static UCSubscription updateCustProductInst(GMAppApi api, String status, Map<String, String> attrMap, UCCallback ucCallback){
        if(api == null){
            return new UCSubscriptionImpl(null);
        }
        if(status == null){
            return new UCSubscriptionImpl(null);
        }

        UpdateCustProductInst custProductInst = new UpdateCustProductInst();
        custProductInst.setStatus(status);
        custProductInst.setAttrMap(attrMap);

        UCCallbackWrapper<Object> wrapper = new UCCallbackWrapper<>(ucCallback);
        Disposable subscribe = api.updateCustProductInst(custProductInst)
                .compose(RxUtil._io_main())
                .map(new BaseBeanDataFunc<Object>())
                .subscribe(wrapper.getOnNext(), wrapper.getOnError(), wrapper.getOnComplete(), wrapper.getOnSubscribe());

        return new UCSubscriptionImpl(subscribe);
    }

    /**
     * Sends an empty request and returns the CustProductInstVo reply uncached.
     */
    public static UCSubscription queryCustProductInst(GMAppApi api, UCCallback<CustProductInstVo> ucCallback){
        if(api == null){
            return new UCSubscriptionImpl(null);
        }

        QueryCustProductInstRequest custProductInstRequest = new QueryCustProductInstRequest();

        UCCallbackWrapper<CustProductInstVo> wrapper = new UCCallbackWrapper<>(ucCallback);
        Disposable subscribe = api.queryCustProductInst(custProductInstRequest)
                .compose(RxUtil._io_main())
                .map(new BaseBeanDataFunc<CustProductInstVo>())
                .subscribe(wrapper.getOnNext(), wrapper.getOnError(), wrapper.getOnComplete(), wrapper.getOnSubscribe());

        return new UCSubscriptionImpl(subscribe);
    }

    /**
     * dictKey is sent in the request's type field; no check is made on it.
     */
    public static UCSubscription queryDictionaryListInfo(GMAppApi api, String dictKey, UCCallback<List<DictionaryValueListInfoVo>> ucCallback){
        if(api == null){
            return new UCSubscriptionImpl(null);
        }

        UCCallbackWrapper<List<DictionaryValueListInfoVo>> wrapper = new UCCallbackWrapper<>(ucCallback);
        QueryDictionaryValueListRequest valueListRequest = new QueryDictionaryValueListRequest();
        valueListRequest.setType(dictKey);

        Disposable subscribe = api.queryDictionaryListInfo(valueListRequest)
                .compose(RxUtil._io_main())
                .map(new BaseBeanDataFunc<List<DictionaryValueListInfoVo>>())
                .subscribe(wrapper.getOnNext(), wrapper.getOnError(), wrapper.getOnComplete(), wrapper.getOnSubscribe());

        return new UCSubscriptionImpl(subscribe);
    }

    /**
     * Same reply type as queryDictionaryListInfo, but key is sent in a key field and a different
     * GMAppApi method is called.
     */
    public static UCSubscription queryDictionaryListInfoForLocation(GMAppApi api, String key, UCCallback<List<DictionaryValueListInfoVo>> ucCallback){
        if(api == null){
            return new UCSubscriptionImpl(null);
        }

        UCCallbackWrapper<List<DictionaryValueListInfoVo>> wrapper = new UCCallbackWrapper<>(ucCallback);
        QueryDictionaryValueListForHotLocationRequest valueListRequest = new QueryDictionaryValueListForHotLocationRequest();
        valueListRequest.setKey(key);

        Disposable subscribe = api.queryDictionaryListInfoForHotLocation(valueListRequest)
                .compose(RxUtil._io_main())
                .map(new BaseBeanDataFunc<List<DictionaryValueListInfoVo>>())
                .subscribe(wrapper.getOnNext(), wrapper.getOnError(), wrapper.getOnComplete(), wrapper.getOnSubscribe());

        return new UCSubscriptionImpl(subscribe);
    }

    /**
     * Sends an empty request; the reply is read directly as a list of groups.
     */
    public static UCSubscription queryRecommendLowPrice(GMAppApi api, UCCallback<List<GroupLowPriceData>> ucCallback){
        if(api == null)
            return new UCSubscriptionImpl(null);

        UCCallbackWrapper<List<GroupLowPriceData>> wrapper = new UCCallbackWrapper<>(ucCallback);
        QueryRecommendLowPriceRequest lowPriceRequest = new QueryRecommendLowPriceRequest();

        Disposable subscribe = api.queryRecommendLowPrice(lowPriceRequest)
                .compose(RxUtil._io_main())
                .map(new BaseBeanDataFunc<List<GroupLowPriceData>>())
                .subscribe(wrapper.getOnNext(), wrapper.getOnError(), wrapper.getOnComplete(), wrapper.getOnSubscribe());
        return new UCSubscriptionImpl(subscribe);
    }

    /**
     * Times here are strings, unlike the numeric times of the other history queries; the caller
     * sets both page size and page number, whereas queryFlowHistory sets only the page number.
     */
    public static UCSubscription queryFlowStatistical(GMAppApi api, String start, String end, int perPageCount, int currentPage, UCCallback<List<FlowStatistical>> ucCallback){
        if(api == null){
            return new UCSubscriptionImpl(null);
        }

        UCCallbackWrapper<List<FlowStatistical>> wrapper = new UCCallbackWrapper<>(ucCallback);
        QueryFlowStatisticalRequest statisticalRequest = new QueryFlowStatisticalRequest();
        statisticalRequest.setStartTime(start);
        statisticalRequest.setEndTime(end);
        statisticalRequest.setPerPageCount(perPageCount);
        statisticalRequest.setCurrentPage(currentPage);

        Disposable subscribe = api.queryFlowStatistical(statisticalRequest)
                .compose(RxUtil._io_main())
                .map(new BaseBeanDataFunc<List<FlowStatistical>>())
                .subscribe(wrapper.getOnNext(), wrapper.getOnError(), wrapper.getOnComplete(), wrapper.getOnSubscribe());

        return new UCSubscriptionImpl(subscribe);
    }
}

package com.ixvonia.sdk.common.api.glocalme;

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
import com.ixvonia.simbox.business.subscription.bean.response.PageData;
import com.ixvonia.sdk.common.basebean.glocalme.BaseResponseData;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The BSS app endpoints GMAppService calls (paths in GMHttpUrls). Each takes its request bean as
 * the JSON body; the reply is the data envelope BaseBeanDataFunc unwraps (the login reply is the bean).
 */
public interface GMAppApi {

    @POST(GMHttpUrls.CREATE_ORDER)
    Observable<BaseResponseData<CreateOrderRes>> createOrder(@Body CreateOrderRequest request);

    @POST(GMHttpUrls.DO_PAY_BY_BALANCE)
    Observable<BaseResponseData<Object>> doPayByBalance(@Body DoPayByBalanceRequest request);

    @POST(GMHttpUrls.GET_PROMOTION_INFO)
    Observable<BaseResponseData<PromotionVo>> getPromotionInfo(@Body GetPromotionInfoRequest request);

    @POST(GMHttpUrls.GET_VERIFICATION_CODE_BY_SMS)
    Observable<BaseResponseData<SMSInfo>> getVerificationCodeBySMS(@Body GetVerificationCodeBySMSRequest request);

    @POST(GMHttpUrls.HANDLE_DEVICE_BINDING)
    Observable<BaseResponseData<Object>> handleDeviceBinding(@Body HandleDeviceBindingRequest request);

    @POST(GMHttpUrls.PRE_CALC_ORDER)
    Observable<BaseResponseData<PreCalcOrderVo>> preCalcOrder(@Body PreCalcOrderRequest request);

    @POST(GMHttpUrls.QUERY_ACCOUNT_CHANGE_LOG_LIST)
    Observable<BaseResponseData<PageData<AccountChangeVo>>> queryAccountChangeLogList(@Body QueryAccountChangeLogListRequest request);

    @POST(GMHttpUrls.QUERY_AUTO_PUBLIC_PROMOTION)
    Observable<BaseResponseData<List<PromotionVo>>> queryAutoPublicPromotion(@Body QueryAutoPublicPromotionRequest request);

    @POST(GMHttpUrls.QUERY_BALANCE_INFO)
    Observable<BaseResponseData<BalanceInfo>> queryBalanceInfo(@Body QueryBalanceInfoRequest request);

    @POST(GMHttpUrls.QUERY_COVER_COUNTY_INFO)
    Observable<BaseResponseData<List<CoverCountryVo>>> queryCoverCountyInfo(@Body QueryCoverCountyInfoRequest request);

    @POST(GMHttpUrls.QUERY_CURRENCY_RATE_INFO)
    Observable<BaseResponseData<CurrencyRate>> queryCurrencyRateInfo(@Body QueryCurrencyRateInfoRequest request);

    @POST(GMHttpUrls.QUERY_CUST_PRODUCT_INST)
    Observable<BaseResponseData<CustProductInstVo>> queryCustProductInst(@Body QueryCustProductInstRequest request);

    @POST(GMHttpUrls.QUERY_DEVICE_BINDING_INFO)
    Observable<BaseResponseData<TerminalActivationVo>> queryDeviceBindingInfo(@Body QueryDeviceBindingInfoRequest request);

    @POST(GMHttpUrls.QUERY_DICTIONARY_VALUE_LIST_INFO)
    Observable<BaseResponseData<List<DictionaryValueListInfoVo>>> queryDictionaryListInfo(@Body QueryDictionaryValueListRequest request);

    @POST(GMHttpUrls.QUERY_DICTIONARY_VALUE_LIST_INFO)
    Observable<BaseResponseData<List<DictionaryValueListInfoVo>>> queryDictionaryListInfoForHotLocation(@Body QueryDictionaryValueListForHotLocationRequest request);

    @POST(GMHttpUrls.QUERY_ENTERPRISE_CONFIG_LIST)
    Observable<BaseResponseData<List<EnterpriseConfigVo>>> queryEnterpriseConfigList(@Body QueryEnterpriseConfigListRequest request);

    @POST(GMHttpUrls.QUERY_FLOW_HISTORY)
    Observable<BaseResponseData<PageData<FlowRecordVo>>> queryFlowHistory(@Body QueryFlowHistoryRequest request);

    @POST(GMHttpUrls.QUERY_FLOW_STATISTICAL_APP)
    Observable<BaseResponseData<List<FlowStatistical>>> queryFlowStatistical(@Body QueryFlowStatisticalRequest request);

    @POST(GMHttpUrls.QUERY_OFFER_LIST)
    Observable<BaseResponseData<PageData<GoodVo>>> queryOfferList(@Body QueryOfferListRequest request);

    @POST(GMHttpUrls.QUERY_ORDER_LIST)
    Observable<BaseResponseData<PageData<OrderVo>>> queryOrderList(@Body QueryOrderListRequest request);

    @POST(GMHttpUrls.QUERY_PROMOTION_INST)
    Observable<BaseResponseData<PageData<PromotionVo>>> queryPromotionInst(@Body QueryPromotionInstRequest request);

    @POST(GMHttpUrls.QUERY_RATE_LIST)
    Observable<BaseResponseData<PageData<RateVo>>> queryRateList(@Body QueryRateListRequest request);

    @POST(GMHttpUrls.QUERY_RECOMMEND_LOW_PRICE)
    Observable<BaseResponseData<List<GroupLowPriceData>>> queryRecommendLowPrice(@Body QueryRecommendLowPriceRequest request);

    @POST(GMHttpUrls.QUERY_RECOMMEND_OFFER_LIST)
    Observable<BaseResponseData<List<GoodVo>>> queryRecommendOfferList(@Body QueryRecommendOfferListRequest request);

    @POST(GMHttpUrls.QUERY_USER_INFO)
    Observable<BaseResponseData<UserInfo>> queryUserInfo(@Body QueryUserInfoRequest request);

    @POST(GMHttpUrls.QUERY_USER_OFFER_LIST)
    Observable<BaseResponseData<PageData<OrderRelationVo>>> queryUserOfferList(@Body QueryUserOfferListRequest request);

    @POST(GMHttpUrls.QUERY_USING_GOODS_INFO)
    Observable<BaseResponseData<QueryUsingGoodsInfoVo>> queryUsingGoodsInfo(@Body QueryUsingGoodsInfoRequest request);

    @POST(GMHttpUrls.QUICK_USER_LOGIN)
    Observable<LoggedInfo> quickUserLogin(@Body QuickUserLoginRequest request);

    @POST(GMHttpUrls.REGISTER_USER)
    Observable<BaseResponseData<RegisteredInfo>> registerUser(@Body RegisterUserRequest request);

    @POST(GMHttpUrls.RESET_PASSWORD_BY_SMS)
    Observable<BaseResponseData<Object>> resetPasswordBySMS(@Body ResetPasswordBySMSRequest request);

    @POST(GMHttpUrls.SEND_ACTIVATION_MAIL)
    Observable<BaseResponseData<Object>> sendActivationMail(@Body SendActivationMailRequest request);

    @POST(GMHttpUrls.SEND_RESET_PASSWORD_MAIL)
    Observable<BaseResponseData<Object>> sendResetPasswordMail(@Body SendResetPasswordMailRequest request);

    @POST(GMHttpUrls.TOP_PACKAGE_INST)
    Observable<BaseResponseData<Object>> topPackageInst(@Body TopPackageInstRequest request);

    @POST(GMHttpUrls.TOPUP_BY_VOUCHER)
    Observable<BaseResponseData<Object>> topUpByVoucher(@Body TopUpByVoucherRequest request);

    @POST(GMHttpUrls.UNSUBSCRIBE_PKG)
    Observable<BaseResponseData<Object>> unSubscribePkg(@Body UnSubscribePkgRequest request);

    @POST(GMHttpUrls.UPDATE_BASE_PAY_FLAG)
    Observable<BaseResponseData<Object>> updateBasePayFlag(@Body UpdateBasePayFlagRequest request);

    @POST(GMHttpUrls.UPDATE_CUST_PRODUCT_INST)
    Observable<BaseResponseData<Object>> updateCustProductInst(@Body UpdateCustProductInst request);

    @POST(GMHttpUrls.UPDATE_PASSWORD)
    Observable<BaseResponseData<Object>> updatePassword(@Body UpdatePasswordRequest request);

    @POST(GMHttpUrls.UPDATE_USER_INFO)
    Observable<BaseResponseData<Object>> updateUserInfo(@Body UpdateUserInfoRequest request);

    @POST(GMHttpUrls.USER_LOGOUT)
    Observable<BaseResponseData<Object>> userLogout(@Body UserLogoutRequest request);
}

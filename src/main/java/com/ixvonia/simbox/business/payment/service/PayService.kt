/*
 * Requests payment credentials for an order, with one method per channel, plus a PayPal
 * currency-type lookup. Each method copies its arguments into a request bean and joins the
 * channel's base URL from Constants.environment with a fixed path. It then calls the shared api,
 * maps the reply through RxUtil.filterResult and composes RxUtil.ioMain. The api field and the
 * environment URL are both read at call time, so changes to either affect only later calls.
 */
package com.ixvonia.simbox.business.payment.service

import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.business.payment.api.PayApi
import com.ixvonia.simbox.business.payment.bean.request.GetAlipayCredentialRequest
import com.ixvonia.simbox.business.payment.bean.request.GetPaypalCredentialRequest
import com.ixvonia.simbox.business.payment.bean.request.GetPaypalCurrencyTypeRequest
import com.ixvonia.simbox.business.payment.bean.request.GetWeixinCredentialRequest
import com.ixvonia.simbox.business.payment.bean.response.AlipayCredentialVo
import com.ixvonia.simbox.business.payment.bean.response.PaypalCredentialVo
import com.ixvonia.simbox.business.payment.bean.response.PaypalCurrencyTypeVo
import com.ixvonia.simbox.business.payment.bean.response.WeixinCredentialVo
import com.ixvonia.simbox.business.util.RxUtil
import com.ixvonia.simbox.constants.Constants
import com.ixvonia.simbox.http.Result
import io.reactivex.Observable

object PayService {

    /**
     * Service instance from RxUtil.createService, built when PayService is first accessed. It is a
     * var so that resetApi can replace it.
     */
    var api: PayApi = RxUtil.createService(PayApi::class.java)
    /**
     * Rebuilds api. Observables returned by earlier calls were created from the previous instance
     * and keep using it.
     */
    fun resetApi() {
        api = RxUtil.createService(PayApi::class.java)
    }

     /**
      * goodsName is stored in orderDesc. Example: ("Top-up", "CNY", "SN1", 10.0) sends orderDesc
      * Top-up, currencyType CNY, orderSN SN1 and amount 10.0 to alipayUrl +
      * "/alipay/GetAlipayCredential".
      */
     fun getAlipayCredential(
         goodsName: String,
         currencyType: String,
         mOrderSN: String,
         amount: Double
    ): Observable<Result<AlipayCredentialVo>> {
        val request= GetAlipayCredentialRequest()
        request.orderDesc=goodsName
        request.currencyType=currencyType
        request.orderSN=mOrderSN //订单号
        request.amount=amount
        // Unlike the weixin and paypal methods, this one builds the URL and calls straight away
        // without logging the request first.
        val url = Constants.environment.alipayUrl + "/alipay/GetAlipayCredential"
        return api.getAlipayCredential(url,request).map(RxUtil.filterResult<AlipayCredentialVo>()).compose(
            RxUtil.ioMain()
        )

    }

     fun getWeixinCredential(
        goodsName: String, currencyType:
            String, mOrderSN: String, amount: Double
    ): Observable<Result<WeixinCredentialVo>> {
        val request= GetWeixinCredentialRequest()
        request.orderDesc=goodsName
        request.currencyType=currencyType
        request.orderSN=mOrderSN //订单号
        request.amount=amount

        val url = Constants.environment.weixinUrl + "/weixin/GetWeixinCredential"
        // Logs the request bean's string form at debug level before the Observable is created.
        Timber.d("getWeixinCredential_param=$request")
        return api.getWeixinCredential(url,request).map(
            RxUtil.filterResult<WeixinCredentialVo>()
        ).compose(RxUtil.ioMain())

    }

    fun getPaypalCredential(
        goodsName: String,
        currencyType: String,
        mOrderSN: String,
        amount: Double
    ): Observable<Result<PaypalCredentialVo>> {
        val request = GetPaypalCredentialRequest()
        request.orderDesc=goodsName
        request.currencyType=currencyType
        request.orderSN=mOrderSN //订单号
        request.amount=amount

        val url = Constants.environment.paypalUrl + "/paypal/GetPaypalCredential"
        Timber.d("getPaypalCredential_param=$request")
        return api.getPaypalCredential(url,request).map(
            RxUtil.filterResult<PaypalCredentialVo>()
        ).compose(RxUtil.ioMain())

    }

    fun getPaypalCurrency(
        ): Observable<Result<PaypalCurrencyTypeVo>> {
        // Sent with no fields assigned, so the body carries only whatever the bean holds by
        // default.
        val request = GetPaypalCurrencyTypeRequest()
        val url = Constants.environment.paypalUrl + "/paypal/GetPaypalCurrencyType"

        Timber.d("getPaypalCurrency_param=$request")
        return api.getPaypalCurrencyType(url,request).map(
            RxUtil.filterResult<PaypalCurrencyTypeVo>()
        ).compose(RxUtil.ioMain())

    }


}

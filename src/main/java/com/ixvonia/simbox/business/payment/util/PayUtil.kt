/*
 * Runs an in-app purchase through one of four payment channels and reports the outcome as an
 * RxJava Observable<Boolean>. Every channel except balance follows the same chain: create an order
 * with UserSubscriptionUtil.createDSDSOrder, fetch channel credentials from PayService using that
 * order, call IPrePayListener.onPrePay, then launch the channel's Rx payment wrapper. Each step
 * sits in a flatMap, so it runs only after the previous step emits, and an error from any step
 * ends the chain as onError instead of emitting false. isWeixinInstalled is a separate check for
 * whether WeChat can be used.
 */
package com.ixvonia.simbox.business.payment.util

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import com.priridex.pay.api.PayResult
import com.priridex.pay.api.RxAliPay
import com.priridex.pay.api.RxPayPal
import com.priridex.pay.api.RxWxPay
import com.priridex.pay.api.ali.AliPayResult
import com.priridex.pay.api.paypal.PayPalBean
import com.priridex.pay.api.wx.WXPayBean
import com.priridex.pay.api.wx.WxPayResult
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.SimboxApp
import com.ixvonia.simbox.business.payment.bean.response.AlipayCredentialVo
import com.ixvonia.simbox.business.payment.bean.response.PaypalCredentialVo
import com.ixvonia.simbox.business.payment.bean.response.PaypalCurrencyTypeVo
import com.ixvonia.simbox.business.payment.bean.response.WeixinCredentialVo
import com.ixvonia.simbox.business.payment.constants.PayConstants
import com.ixvonia.simbox.business.payment.service.PayService
import com.ixvonia.simbox.business.subscription.bean.response.OrderVo
import com.ixvonia.simbox.business.subscription.util.UserSubscriptionUtil
import com.ixvonia.simbox.http.Result
import io.reactivex.Observable

object PayUtil {

    /**
     * Callback that fires once per payment, after order creation and credential retrieval have
     * succeeded and just before the payment SDK is launched; balancePay never calls it.
     */
    interface IPrePayListener {
        open fun onPrePay()
    }

    /**
     * payMethod is matched exactly and is case-sensitive, so for example "paypal" falls to the
     * else branch and emits false without creating an order.
     */
    fun pay(
        activity: Activity, payMethod: String, imei: String,
        goodsVo: UserSubscriptionUtil.ViewGoodsVo, preListener: IPrePayListener
    ): Observable<Boolean> {
        return when (payMethod) {
            "PAYPAL" -> paypalPay(activity, payMethod, imei, goodsVo, preListener)
            "WEIXIN" -> weixinPay(activity, payMethod, imei, goodsVo, preListener)
            "ALIPAY" -> aliPay(activity, payMethod, imei, goodsVo, preListener)
            "ACCOUNT_AMOUNT" -> balancePay(activity, payMethod, imei, goodsVo)
            else -> Observable.just(false)
        }
    }

    @SuppressLint("CheckResult")
    fun balancePay(
        activity: Activity, payMethod: String, imei: String,
        goodsVo: UserSubscriptionUtil.ViewGoodsVo
    ): Observable<Boolean> {
        Timber.d("pay_start_start_time_" + "balance" + "lPay=" + System.currentTimeMillis())
        // Balance payment is a single order call, and the emitted Result is not inspected, so any
        // emission from createDSDSOrder becomes true. goodsId!! runs before the Observable is
        // returned, so a null id throws at the call site rather than through onError.
        return UserSubscriptionUtil.createDSDSOrder(goodsVo.goodsId!!, "CNY", payMethod, imei)
            .flatMap { t: Result<OrderVo> ->
                Timber.d("pay_start_end_time_" + "balance" + "lPay=" + System.currentTimeMillis())
                Observable.just(true)
            }
    }

    @SuppressLint("CheckResult")
    fun aliPay(
        activity: Activity, payMethod: String, imei: String,
        goodsVo: UserSubscriptionUtil.ViewGoodsVo, preListener: IPrePayListener
    ): Observable<Boolean> {
        Timber.d("pay_start_time_" + "ali" + "Pay=" + System.currentTimeMillis())
        return UserSubscriptionUtil.createDSDSOrder(goodsVo.goodsId!!, "CNY", payMethod, imei)
            .flatMap { t: Result<OrderVo> ->
                Timber.d("createDSDSOrder_result=$t")
                // The order's amount is divided by 100.0, so 1999 becomes 19.99. Currency and
                // order number come from the created order, not from the "CNY" passed to
                // createDSDSOrder. A null data field throws inside the lambda, which RxJava
                // delivers as onError.
                PayService.getAlipayCredential(
                    goodsVo.goodsName!!, t.data!!.currencyType!!, t.data!!.orderSN!!,
                    t.data!!.amount!!/100.0
                )
            }
            .flatMap { t: Result<AlipayCredentialVo> ->
                Timber.d("getPaypalCredential_result=$t")
                Timber.d("pay_start_time_" + "alipay" + "_start=" + System.currentTimeMillis())
                // Called only after the credential request has emitted, so a failed order or
                // credential call never triggers onPrePay.
                preListener.onPrePay()
                // The AliPayResult is replaced by a blank PayResult, so what the SDK returned is
                // dropped. Downstream sees only that the SDK emitted.
                RxAliPay().with(activity, t.data?.orderString)
                    .requestPay().map { aliPayResult: AliPayResult? ->
                        PayResult()
                    }
            }
            .map { payResult: PayResult? ->
                Timber.d(payResult.toString())
                Timber.d("pay_start_end_time_" + "alipay" + "=" + System.currentTimeMillis())
                // true means the payment flow emitted a result, whatever that result contained.
                // Errors skip this map and reach the subscriber's onError.
                true
            }
    }

    @SuppressLint("CheckResult")
    fun weixinPay(
        activity: Activity, payMethod: String, imei: String,
        goodsVo: UserSubscriptionUtil.ViewGoodsVo, preListener: IPrePayListener
    ): Observable<Boolean> {
        Timber.d("pay_start_start_time_" + "weixin" + "pay=" + System.currentTimeMillis())
        return UserSubscriptionUtil.createDSDSOrder(goodsVo.goodsId!!, "CNY", payMethod, imei)
            .flatMap { t: Result<OrderVo> ->
                Timber.d("createDSDSOrder_result=$t")
                PayService.getWeixinCredential(
                    goodsVo.goodsName!!, t.data!!.currencyType!!, t.data!!.orderSN!!,
                    t.data!!.amount!!/100.0
                )
            }.flatMap { result: Result<WeixinCredentialVo> ->
                Timber.d("pay_start_time_" + "weixin" + "_start=" + System.currentTimeMillis())
                // data is read with ?., so if it is null every WXPayBean field below stays null
                // and the request is still sent to RxWxPay.
                val weixinCredentialVo = result.data
                val wxPayBean = WXPayBean()
                wxPayBean.appid = weixinCredentialVo?.appid
                // extData is a fixed literal and is not taken from the credential response.
                wxPayBean.extData = "app data"
                wxPayBean.noncestr = weixinCredentialVo?.noncestr
                wxPayBean.packageValue = weixinCredentialVo?.mPackage
                wxPayBean.partnerid = weixinCredentialVo?.partnerid
                wxPayBean.sign = weixinCredentialVo?.sign
                wxPayBean.timestamp = weixinCredentialVo?.timestamp
                wxPayBean.prepayid = weixinCredentialVo?.prepayid
                preListener.onPrePay()
                Timber.d("WeixinCredentialVo微信支付：" + wxPayBean.toString())
                // The wrapper receives the application context from SimboxApp, not the activity,
                // and the WxPayResult is replaced by a blank PayResult in the same way as for
                // Alipay.
                RxWxPay.getInstance()
                    .withWxPayBean(SimboxApp.getInstance() as Application, wxPayBean)
                    .requestPay()
                    .map { wxPayResult: WxPayResult? ->
                        PayResult()
                    }
            }
            .map { payResult: PayResult? ->
                Timber.d(payResult.toString())
                Timber.d("pay_start_end_time_" + "weixinPay=" + System.currentTimeMillis())
                true
            }
    }

    @SuppressLint("CheckResult")
    fun paypalPay(
        activity: Activity, payMethod: String, imei: String,
        goodsVo: UserSubscriptionUtil.ViewGoodsVo, preListener: IPrePayListener
    ): Observable<Boolean> {
        Timber.d("pay_start_start_time_" + "paypal" + "Pay=" + System.currentTimeMillis())
        // PayPal first asks the server for a currency and falls back to
        // PayConstants.DEFAULT_CURRENCY when data or currencyType is null. That currency is used
        // to create the order, and the order's currencyType then drives the credential request.
        return PayService.getPaypalCurrency()
            .flatMap { t: Result<PaypalCurrencyTypeVo> ->
                UserSubscriptionUtil.createDSDSOrder(
                    goodsVo.goodsId!!, t.data?.currencyType ?: PayConstants.DEFAULT_CURRENCY,
                    payMethod, imei
                )
            }
            .flatMap { t: Result<OrderVo> ->
                PayService.getPaypalCredential(
                    goodsVo.goodsName!!, t.data!!.currencyType!!, t.data!!.orderSN!!,
                    t.data!!.amount!!/100.0
                )
            }
            .flatMap { t: Result<PaypalCredentialVo> ->
                Timber.d("getPaypalCredential_result=$t")
                // RxPayPal.init is called with the credential's currency code on every payment,
                // before getInstance() is used below.
                RxPayPal.init(
                    SimboxApp.getInstance() as Application,
                    t.data?.currency_code
                )
                val payPalBean = PayPalBean()
                // amount, environment, item name, currency code and client id use !!, so any
                // missing value fails the stream before onPrePay. custom and invoice_number fall
                // back to "".
                payPalBean.setAmount(t.data?.amount!!)
                payPalBean.setConfig_environment(t.data?.config_environment!!)
                payPalBean.setItem_name(t.data?.item_name!!)
                payPalBean.setCurrency_code(t.data?.currency_code!!)
                payPalBean.setConfig_client_id(t.data?.config_client_id!!)
                payPalBean.setCustom(t.data?.custom ?: "")
                payPalBean.setInvoice_number(t.data?.invoice_number ?: "")
                preListener.onPrePay()
                // Unlike the other channels, the PayPal wrapper's PayResult is passed through
                // unchanged to the final map.
                RxPayPal.getInstance().requestPay(payPalBean)
            }
            .map { payResult: PayResult? ->
                Timber.d(payResult.toString())
                Timber.d("pay_start_end_time_" + "paypal" + "Pay=" + System.currentTimeMillis())
                true
            }
    }

    /**
     * Checks for WeChat in two stages. First it scans the installed package list; only if that
     * fails does it ask the WeChat SDK, which must report the app as both installed and
     * API-supported.
     */
    fun isWeixinInstalled(): Boolean {
        var flag = false
        val packageManager: PackageManager = SimboxApp.getInstance().packageManager
        val pinfo: List<PackageInfo>? = packageManager.getInstalledPackages(0)

        if (pinfo != null) {
            for (i in pinfo.indices) {
                val pn: String? = pinfo[i].packageName
                // pn is nullable, and Kotlin's String?.equals returns false for a null receiver,
                // so a package without a name is skipped instead of throwing.
                if (pn.equals("com.tencent.mm", ignoreCase = true)) {
                    flag = true
                    break
                }
            }
        }
        // When the package scan finds nothing, the WXAPI result replaces flag completely, so true
        // is returned only if both of its checks pass.
        if (!flag) {
            val wxapi = WXAPIFactory.createWXAPI(SimboxApp.getInstance(), "YOUR_WEIXIN_APP_ID")
            val visable =
                wxapi.isWXAppInstalled && wxapi.isWXAppSupportAPI
            flag = visable
        }
        return flag
    }
}

/*
 * Declares the device operations the SDK offers: listing, binding, unbinding, commanding and
 * updating devices, switching IMSIs and fetching SIP accounts. Most methods take a request object
 * and a nullable callback typed to the expected BSSResult payload. They return a Disposable the
 * caller can dispose to drop the pending call. queryDeviceListV2 instead returns the Observable
 * for the caller to subscribe to. queryDeviceListByDB reads local storage instead of the server
 * and reports through an IDeviceQueryListener.
 */
package com.ixvonia.sdk.device

import com.ixvonia.sdk.http.base.BSSResult
import com.ixvonia.sdk.http.callback.UKCallBack
import com.ixvonia.sdk.http.request.BindDeviceReq
import com.ixvonia.sdk.http.request.CmdDeviceReq
import com.ixvonia.sdk.http.request.OnOffImsiReq
import com.ixvonia.sdk.http.request.QueryDeviceSipCodeReq
import com.ixvonia.sdk.http.request.UnBindDeviceReq
import com.ixvonia.sdk.http.request.UpdateCardInfoReq
import com.ixvonia.sdk.http.request.UpdateDeviceInfoReq
import com.ixvonia.sdk.http.response.DeviceInfoRes
import com.ixvonia.sdk.http.response.NetImsiStateRes
import com.ixvonia.sdk.http.response.SipAccountRes
import io.reactivex.Observable
import io.reactivex.disposables.Disposable

interface DeviceManager {

    fun queryDeviceList(callBack: UKCallBack<BSSResult<List<DeviceInfoRes>>>?): Disposable

    fun queryDeviceListV2(): Observable<BSSResult<List<DeviceInfoRes>>>

    fun queryDeviceListByDB(queryListener: IDeviceQueryListener?)

    fun bindDevice(
        bindDeviceReq: BindDeviceReq,
        callBack: UKCallBack<BSSResult<Any>>?
    ): Disposable

    fun unBindDevice(unBindDeviceReq: UnBindDeviceReq, callBack: UKCallBack<BSSResult<Any>>?): Disposable

    fun cmdDevice(
        cmdDeviceReq: CmdDeviceReq,
        callBack: UKCallBack<BSSResult<Any>>?
    ): Disposable

    fun updateDeviceInfo(
        updateDeviceInfoReq: UpdateDeviceInfoReq,
        callBack: UKCallBack<BSSResult<Any>>?
    ): Disposable

    fun updateCardInfo(updateCardInfoReq: UpdateCardInfoReq, callBack: UKCallBack<BSSResult<Any>>?): Disposable

    /**
     * The reply lists per-IMSI states, and the implementation writes them into local card records.
     */
    fun onOffImsi(onOffImsiReq: OnOffImsiReq, callBack: UKCallBack<BSSResult<List<NetImsiStateRes>>>?): Disposable

    fun queryDeviceSipAccount(queryDeviceSipCodeReq: QueryDeviceSipCodeReq, callBack: UKCallBack<BSSResult<List<SipAccountRes>>>?): Disposable
}

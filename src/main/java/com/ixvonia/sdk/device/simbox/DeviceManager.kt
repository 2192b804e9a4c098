/*
 * Each method sends one device request through SBService, passes the stream through
 * RxUtil.io_main(), and hands it with the caller's callback to SBService.getDisposable, whose
 * Disposable is returned so the caller can cancel. When Constants.enableDB is true, several
 * methods also copy the result or the request into the default device listener from UKSDKManager
 * inside doOnNext. Because doOnNext sits upstream of the subscriber, that local write sees each
 * emitted result before the callback does. A missing listener turns the write into a no-op, and
 * the request still completes.
 */
package com.ixvonia.sdk.device.simbox

import com.ixvonia.sdk.http.response.DeviceInfoRes as SBDeviceInfo
import com.ixvonia.sdk.device.IDeviceQueryListener
import com.ixvonia.sdk.http.response.SipAccountRes as SipAccount
import com.ixvonia.sdk.http.response.NetImsiStateRes as NetImsiState
import com.ixvonia.sdk.UKSDKManager
import com.ixvonia.sdk.common.api.simbox.SBService
import com.ixvonia.sdk.http.request.BindDeviceReq as BindDeviceRequest
import com.ixvonia.sdk.http.request.CmdDeviceReq as CmdDeviceRequest
import com.ixvonia.sdk.http.request.OnOffImsiReq as OnOffImsiRequest
import com.ixvonia.sdk.http.request.QueryDeviceSipCodeReq as QueryDeviceSipCodeRequest
import com.ixvonia.sdk.http.request.UnBindDeviceReq as UnBindDeviceRequest
import com.ixvonia.sdk.http.request.UpdateCardInfoReq as UpdateCardInfoRequest
import com.ixvonia.sdk.http.request.UpdateDeviceInfoReq as UpdateDeviceInfoRequest
import com.ixvonia.sdk.http.base.BSSResult
import com.ixvonia.sdk.http.callback.UKCallBack
import com.ixvonia.sdk.common.utils.RxUtil
import com.ixvonia.sdk.constants.Constants
import io.reactivex.disposables.Disposable

object DeviceManager {

    /**
     * When enableDB is on and the result's data is non-null, the whole list is passed to
     * insertOrUpdate before the callback receives it. A null data list skips the local write.
     */
    fun queryDeviceList(callBack: UKCallBack<BSSResult<List<SBDeviceInfo>>>?): Disposable {
        return SBService.queryDeviceList().doOnNext {
            if (Constants.enableDB) {
                it.data?.let { list ->
                    UKSDKManager.getDefaultDeviceListener()?.insertOrUpdate(list)
                }
            }
        }.compose(RxUtil.io_main()).run { SBService.getDisposable(this, callBack) }
    }

    /**
     * Reads only from the local store and makes no network call. If no default device listener is
     * set, nothing happens and queryListener is never invoked.
     */
    fun queryDeviceListByDB(queryListener: IDeviceQueryListener?) {
        UKSDKManager.getDefaultDeviceListener()?.queryDeviceList(queryListener)
    }

    /**
     * No local write happens here, so a local list shows the new device only after a later
     * queryDeviceList.
     */
    fun bindDevice(bindDeviceRequest: BindDeviceRequest, callBack: UKCallBack<BSSResult<Any>>?): Disposable {
        return SBService.bindDevice(bindDeviceRequest).compose(RxUtil.io_main()).run {
            SBService.getDisposable(this, callBack)
        }
    }

    /**
     * The local removal uses the request's imei and runs for every emitted result. The result's
     * content is never checked.
     */
    fun unBindDevice(unBindDeviceRequest: UnBindDeviceRequest, callBack: UKCallBack<BSSResult<Any>>?): Disposable {
        return SBService.unBindDevice(unBindDeviceRequest).doOnNext {
            if (Constants.enableDB) {
                UKSDKManager.getDefaultDeviceListener()?.unBindDevice(unBindDeviceRequest.imei)
            }

        }.compose(RxUtil.io_main()).run { SBService.getDisposable(this, callBack) }
    }

    /**
     * Command is server-only, and the local store is left unchanged.
     */
    fun cmdDevice(cmdDeviceRequest: CmdDeviceRequest, callBack: UKCallBack<BSSResult<Any>>?): Disposable {
        return SBService.cmdDevice(cmdDeviceRequest).compose(RxUtil.io_main()).run {
            SBService.getDisposable(this, callBack)
        }
    }

    /**
     * The local update is built from the request, not the response, so the store receives exactly
     * the values that were sent.
     */
    fun updateDeviceInfo(updateDeviceInfoRequest: UpdateDeviceInfoRequest, callBack: UKCallBack<BSSResult<Any>>?): Disposable {
        return SBService.updateDeviceInfo(updateDeviceInfoRequest).doOnNext {
            if (Constants.enableDB) {
                UKSDKManager.getDefaultDeviceListener()?.updateDeviceInfo(updateDeviceInfoRequest)
            }

        }.compose(RxUtil.io_main()).run { SBService.getDisposable(this, callBack) }
    }

    /**
     * The local card update also comes from the request and runs for every emitted result.
     */
    fun updateCardInfo(updateCardInfoRequest: UpdateCardInfoRequest, callBack: UKCallBack<BSSResult<Any>>?): Disposable {
        return SBService.updateCardInfo(updateCardInfoRequest).doOnNext {
            if (Constants.enableDB) {
                UKSDKManager.getDefaultDeviceListener()?.updateCardInfo(updateCardInfoRequest)
            }

        }.compose(RxUtil.io_main()).run { SBService.getDisposable(this, callBack) }
    }

    /**
     * Here the server's returned list is used instead, via the list overload of updateCardInfo. A
     * null data list skips it.
     */
    fun onOffImsi(onOffImsiRequest: OnOffImsiRequest, callBack: UKCallBack<BSSResult<List<NetImsiState>>>?): Disposable {
        return SBService.onOffImsi(onOffImsiRequest).doOnNext {
            if (Constants.enableDB) {
                it.data?.let { list ->
                    UKSDKManager.getDefaultDeviceListener()?.updateCardInfo(list)
                }
            }
        }.compose(RxUtil.io_main()).run { SBService.getDisposable(this, callBack) }
    }

    /**
     * SIP accounts are fetched from the server only and never cached locally.
     */
    fun queryDeviceSipAccount(queryDeviceSipCodeRequest: QueryDeviceSipCodeRequest, callBack: UKCallBack<BSSResult<List<SipAccount>>>?): Disposable {
        return SBService.queryDeviceSipAccount(queryDeviceSipCodeRequest).compose(RxUtil.io_main()).run {
            SBService.getDisposable(this, callBack)
        }
    }



}

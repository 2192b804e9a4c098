/*
 * Implements DeviceManager as a singleton that forwards each request to HttpService. It applies
 * RxUtil.io_main() to the resulting stream and hands it, with the caller's callback, to
 * HttpService.getDisposable. Calls that change device state add a doOnNext step that mirrors the
 * reply or request into local storage through IDeviceDBCallback. That step runs only when
 * Constants.enableDB is set and UKSDKManager.defaultDeviceListener is non-null. Because it sits
 * upstream of compose and the callback, storage is written before the callback can see each
 * result. An exception thrown there is turned into a stream error by RxJava.
 */
package com.ixvonia.sdk.device

import com.ixvonia.sdk.UKSDKManager
import com.ixvonia.sdk.common.utils.RxUtil
import com.ixvonia.sdk.constants.Constants
import com.ixvonia.sdk.http.HttpService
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

object DeviceManagerImpl : DeviceManager {

    override fun queryDeviceList(callBack: UKCallBack<BSSResult<List<DeviceInfoRes>>>?): Disposable {

        return HttpService.getDisposable(
            HttpService.queryDeviceList().doOnNext {
                // The server list is cached only in DB mode. A reply with null data writes
                // nothing, and a missing listener skips the write without notice.
                if (Constants.enableDB) {
                    it.data?.let {
                        UKSDKManager.defaultDeviceListener?.insertOrUpdate(it)
                    }
                }
            }.compose(RxUtil.io_main()), callBack
        )
    }

    /**
     * Returns the raw HttpService stream with no local caching and no io_main transform, so the
     * subscriber chooses threads and handles any storage.
     */
    override fun queryDeviceListV2(): Observable<BSSResult<List<DeviceInfoRes>>> {
        return HttpService.queryDeviceList()
    }

    override fun queryDeviceListByDB(queryListener: IDeviceQueryListener?) {
        // Reads only local storage. If no default listener is registered, the query is dropped and
        // queryListener is never handed on.
        UKSDKManager.defaultDeviceListener?.queryDeviceList(queryListener)
    }


    override fun bindDevice(
        bindDeviceReq: BindDeviceReq,
        callBack: UKCallBack<BSSResult<Any>>?
    ): Disposable {
        // Binding has no storage step, so a newly bound device reaches the local cache only on a
        // later queryDeviceList.
        return HttpService.getDisposable(
            HttpService.bindDevice(bindDeviceReq).compose(RxUtil.io_main()),
            callBack
        )
    }

    override fun unBindDevice(
        unBindDeviceReq: UnBindDeviceReq,
        callBack: UKCallBack<BSSResult<Any>>?
    ): Disposable {
        return HttpService.getDisposable(
            HttpService
                .unBindDevice(unBindDeviceReq)
                .doOnNext {
                    if (Constants.enableDB) {
                        // The local record is removed by the imei from the request, not from the
                        // reply, so removal does not depend on the reply carrying data.
                        UKSDKManager.defaultDeviceListener?.unBindDevice(unBindDeviceReq.imei)
                    }
                }
                .compose(RxUtil.io_main()),
            callBack
        )
    }

    override fun cmdDevice(cmdDeviceReq: CmdDeviceReq, callBack: UKCallBack<BSSResult<Any>>?): Disposable {
        return HttpService.getDisposable(
            HttpService.cmdDevice(cmdDeviceReq).compose(RxUtil.io_main()),
            callBack
        )
    }

    override fun updateDeviceInfo(
        updateDeviceInfoReq: UpdateDeviceInfoReq,
        callBack: UKCallBack<BSSResult<Any>>?
    ): Disposable {
        return HttpService.getDisposable(
            HttpService
                .updateDeviceInfo(updateDeviceInfoReq)
                .doOnNext {
                    if (Constants.enableDB) {
                        // Local storage is updated from the request object, so it holds what was
                        // sent rather than anything the server returns.
                        UKSDKManager.defaultDeviceListener?.updateDeviceInfo(updateDeviceInfoReq)
                    }
                }
                .compose(RxUtil.io_main()),
            callBack
        )
    }

    override fun updateCardInfo(
        updateCardInfoReq: UpdateCardInfoReq,
        callBack: UKCallBack<BSSResult<Any>>?
    ): Disposable {
        return HttpService.getDisposable(HttpService.updateCardInfo(updateCardInfoReq)
            .doOnNext {
                if (Constants.enableDB) {
                    // Uses the request-based updateCardInfo overload, mirroring what was sent.
                    UKSDKManager.defaultDeviceListener?.updateCardInfo(updateCardInfoReq)
                }
            }.compose(RxUtil.io_main()), callBack
        )
    }

    override fun onOffImsi(
        onOffImsiReq: OnOffImsiReq,
        callBack: UKCallBack<BSSResult<List<NetImsiStateRes>>>?
    ): Disposable {
        return HttpService.getDisposable(HttpService.onOffImsi(onOffImsiReq)
            .doOnNext {
                if (Constants.enableDB) {
                    // Here the reply's NetImsiStateRes list, not the request, is written, through
                    // the list overload of updateCardInfo.
                    it.data?.let {
                        UKSDKManager.defaultDeviceListener?.updateCardInfo(it)
                    }
                }
            }
            .compose(RxUtil.io_main()), callBack
        )
    }

    override fun queryDeviceSipAccount(
        queryDeviceSipCodeReq: QueryDeviceSipCodeReq,
        callBack: UKCallBack<BSSResult<List<SipAccountRes>>>?
    ): Disposable {
        // Read-only query: the SIP accounts go to the callback without being stored.
        return HttpService.getDisposable(HttpService.queryDeviceSipAccount(queryDeviceSipCodeReq)
            .compose(RxUtil.io_main()), callBack)
    }


}

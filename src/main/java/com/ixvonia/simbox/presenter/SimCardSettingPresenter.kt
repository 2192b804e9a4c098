/*
 * Presenter for SimCardSettingActivity that starts, ends, accepts and refuses traffic sharing and
 * data sharing through server requests, and reads card, device and enabled-card data from the
 * local database. Each share action follows the same path: reject a null imei or imsi, show the
 * loading view, send the request on RxUtil.ioMain, then switch on resultCode. The success code and
 * a few known codes from the companion object produce a toast or a view callback. Any other code
 * is thrown as ServerException so that the error lambda turns it, like a network failure, into a
 * toast. Every subscription is handed to addSubscribe, and every view call goes through the
 * nullable view, so calls made after the view is detached do nothing.
 */
package com.ixvonia.simbox.presenter

import com.raizlabs.android.dbflow.rx2.language.RXSQLite
import com.raizlabs.android.dbflow.sql.language.SQLite
import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.sdk.http.request.OnOffImsiReq
import com.ixvonia.simbox.R
import com.ixvonia.sdk.http.exception.ApiException
import com.ixvonia.sdk.http.exception.ServerException
import com.ixvonia.simbox.business.trafficshare.http.request.DataTrafficShareRequest
import com.ixvonia.simbox.business.trafficshare.http.request.TrafficShareConfirmRequest
import com.ixvonia.simbox.business.trafficshare.http.request.TrafficShareOffRequest
import com.ixvonia.simbox.business.trafficshare.http.request.TrafficShareOnRequest
import com.ixvonia.simbox.business.util.RxUtil
import com.ixvonia.simbox.dbflow.manager.CardInfoManager
import com.ixvonia.simbox.dbflow.models.CardInfoModel
import com.ixvonia.simbox.dbflow.models.CardInfoModel_Table
import com.ixvonia.simbox.dbflow.models.DeviceModel
import com.ixvonia.simbox.dbflow.models.DeviceModel_Table
import com.ixvonia.simbox.http.HttpService
import com.ixvonia.simbox.mvp.RxPresenter
import com.ixvonia.simbox.util.formatDevVersion
import com.ixvonia.simbox.util.LogUtils
import com.ixvonia.simbox.util.ToastUtils
import com.ixvonia.simbox.view.activity.SimCardSettingActivity

class SimCardSettingPresenter : RxPresenter<SimCardSettingActivity>() {
    /**
     * Server result codes that the share methods compare against result.resultCode; the comment
     * above each one gives its meaning. Any code not handled in a method's when block is rethrown
     * as a ServerException.
     */
    companion object {
        //用户不存在
        val USER_DOES_NOT_EXIST  = "03210402"

        //box流量分享开关未打开
        val DATA_SHARE_SWITCH_CLOSE  = "03210143"

        //分享信息变更
        val SHARE_INFO_CHANGE  = "03210206"

        //数据分享，订单未完成,不能关闭此功能
        val DATA_SHARE_ORDER_NOT_FINISH  = "03210207"

        //数据分享，用户未开启此功能
        val DATA_SHARE_NOT_ENABLED  = "03210208"

        //数据共享订单正在进行中,无法进行流量分享
        val DATA_SHARE_ONGOING  = "03210209"

        //流量分享订单正在进行中,无法进行数据共享
        val TRAFFIC_SHARE_ONGOING  = "03210210"

        //无法分享给自己
        val CAN_NOT_SHARE_TO_SELF  = "03210405"

        //卡不属于此box
        val CARD_NOT_BELONG_TO_BOX  = "03210211"

    }

    //流量共享
    fun trafficShareOn(imei: String?, imsi: String?, receiverAccount: String) {
        // A null imei or imsi only logs and returns, so no loading view is shown and no request is
        // sent.
        if (imei == null || imsi == null) {
            Timber.d("SimCardSettingPresenter trafficShareOn imei or imsi is null")
            return
        }

        // The loading view shown here is hidden by doOnTerminate on normal completion, and also by
        // the error lambda.
        view?.showLoading(false)
        val trafficShareOnRequest = TrafficShareOnRequest(imei, receiverAppAccount = receiverAccount, sharedImsi = imsi)
        val subscribe = HttpService.trafficShareOn(trafficShareOnRequest)
                .compose(RxUtil.ioMain())
                .doOnTerminate { view?.hideLoading() }
                .subscribe({ result ->
                    LogUtils.json(result)
                    // Only the success, USER_DOES_NOT_EXIST, DATA_SHARE_ONGOING and
                    // CAN_NOT_SHARE_TO_SELF codes are handled here; of these, only success calls
                    // trafficShareOnSuccess. A missing receiver account goes to its own view
                    // callback instead of a toast.
                    when (result.resultCode) {
                        "00000000" -> {
                            ToastUtils.showShort(R.string.traffic_share_on_success)
                            view?.trafficShareOnSuccess(result)
                        }
                        USER_DOES_NOT_EXIST ->{
                            view?.trafficShareOnAccountNotExist()
                        }
                        DATA_SHARE_ONGOING -> {
                            ToastUtils.showShort(R.string.traffic_share_on_fail_because_data_share)
                        }
                        CAN_NOT_SHARE_TO_SELF -> {
                            ToastUtils.showShort(R.string.can_not_share_to_self)
                        }
                        else -> {
                            // In RxJava 2, a throw from the onNext lambda disposes the stream and
                            // is passed to the error lambda below, so unknown codes end in the
                            // generic failure toast.
                            throw ServerException(result.resultCode, result.resultDesc)
                        }
                    }
                }, {
                    // handleException gives a code: 1002 and 1003 show the network-exception
                    // toast, 1005 shows the timeout toast, and every other code, including
                    // rethrown server codes, shows the traffic-share failure toast.
                    val e = ApiException.handleException(it)
                    when (e.code) {
                        "1002", "1003" -> {
                            Timber.d("网络请求错误")
                            ToastUtils.showShort(R.string.network_exception)
                        }
                        "1005" -> {
                            Timber.d("网络连接超时")
                            ToastUtils.showShort(R.string.connection_timeout)
                        }
                        else -> {
                            ToastUtils.showShort(R.string.traffic_share_on_fail)
                        }
                    }
                    Timber.d("trafficShareOn exception code = ${e.code} , message = ${e.message}")
                    // A throw from onNext reaches this lambda without passing through the upstream
                    // doOnTerminate, so the loading view is hidden again here.
                    view?.hideLoading()
                })
        // Registering the subscription with the base presenter lets it be disposed together with
        // the presenter's other work.
        addSubscribe(subscribe)
    }

    //结束流量分享
    fun endTrafficShare(imsi: String?) {
        if (imsi == null) {
            Timber.d("SimCardSettingPresenter endTrafficShare imsi is null")
            return
        }

        view?.showLoading(false)
        // Ending a share needs only the shared imsi; refuseShare sends this same request.
        val trafficShareOffRequest = TrafficShareOffRequest(sharedImsi = imsi)
        val subscribe = HttpService.trafficShareOff(trafficShareOffRequest)
                .compose(RxUtil.ioMain())
                .doOnTerminate { view?.hideLoading() }
                .subscribe({ result ->
                    LogUtils.json(result)
                    when (result.resultCode) {
                        "00000000" -> {
                            ToastUtils.showShort(R.string.already_off_share)
                            view?.trafficShareOffSuccess(result)
                        }
                        else -> {
                            // Every code other than success is treated as a failure and shows
                            // off_share_fail through the error lambda.
                            throw ServerException(result.resultCode, result.resultDesc)
                        }
                    }
                }, {
                    val e = ApiException.handleException(it)
                    when (e.code) {
                        "1002", "1003" -> {
                            Timber.d("网络请求错误")
                            ToastUtils.showShort(R.string.network_exception)
                        }
                        "1005" -> {
                            Timber.d("网络连接超时")
                            ToastUtils.showShort(R.string.connection_timeout)
                        }
                        else -> {
                            ToastUtils.showShort(R.string.off_share_fail)
                        }
                    }
                    Timber.d("trafficShareOff exception code = ${e.code} , message = ${e.message}")
                    view?.hideLoading()
                })
        addSubscribe(subscribe)
    }

    //开启数据分享
    fun dataSharingOn(imei: String?, imsi: String?) {
        if (imei == null || imsi == null) {
            Timber.d("SimCardSettingPresenter dataShareOn imei or imsi is null")
            return
        }

        view?.showLoading(false)
        // The trailing 1 asks to start data sharing; dataSharingOff sends 0. The chain first calls
        // the SDK's onOffImsi with the imsi in the second list, then flatMaps to
        // dataTrafficSharing while discarding the first response. An error from onOffImsi skips
        // the second request and goes straight to the error lambda.
        val dataTrafficShareRequest = DataTrafficShareRequest(imei, imsi, 1)
        //Box通道流量分享开始
        val subscribe = com.ixvonia.sdk.http.HttpService
                .onOffImsi(OnOffImsiReq(imei, mutableListOf(), mutableListOf(imsi)))
                //卡数据分享开始
                .flatMap { HttpService.dataTrafficSharing(dataTrafficShareRequest) }
                .compose(RxUtil.ioMain())
                .doOnTerminate { view?.hideLoading() }
                .subscribe({ result ->
                    Timber.d("dataSharingOn")
                    LogUtils.json(result)
                    when (result.resultCode) {
                        "00000000" -> {
                            view?.dataShareStartSuccess(result)
                        }
                        TRAFFIC_SHARE_ONGOING -> {
                            ToastUtils.showShort(R.string.now_on_traffic_share_can_not_open_data_share)
                        }
                        // A closed box share switch is rethrown with a fixed message, so it ends
                        // in the error lambda like any other unhandled code.
                        DATA_SHARE_SWITCH_CLOSE -> {
                            Timber.d("Box流量分享未打开")
                            throw ServerException(result.resultCode, "Box流量分享未打开")
                        }
                        else -> {
                            throw ServerException(result.resultCode, result.resultDesc)
                        }
                    }
                    // This is reached only after the success or TRAFFIC_SHARE_ONGOING branch,
                    // because the other branches throw before it.
                    view?.displayEnabledView()
                }, {
                    val e = ApiException.handleException(it)
                    when (e.code) {
                        "1002", "1003" -> {
                            Timber.d("网络请求错误")
                            ToastUtils.showShort(R.string.network_exception)
                        }
                        "1005" -> {
                            Timber.d("网络连接超时")
                            ToastUtils.showShort(R.string.connection_timeout)
                        }
                        else -> {
                            ToastUtils.showShort(R.string.traffic_share_on_fail)
                        }
                    }
                    Timber.d("endDataShare exception code = ${e.code} , message = ${e.message}")
                    view?.hideLoading()
                })
        addSubscribe(subscribe)
    }

    //数据结束分享
    fun dataSharingOff(imei: String?, imsi: String?) {
        if (imei == null || imsi == null) {
            Timber.d("SimCardSettingPresenter dataShareOn imei or imsi is null")
            return
        }

        view?.showLoading(false)
        // The same endpoint as dataSharingOn with the flag set to 0, without the onOffImsi step.
        val dataTrafficShareRequest = DataTrafficShareRequest(imei, imsi, 0)
        val subscribe = HttpService.dataTrafficSharing(dataTrafficShareRequest)
                .compose(RxUtil.ioMain())
                .doOnTerminate { view?.hideLoading() }
                .subscribe({ result ->
                    LogUtils.json(result)
                    when (result.resultCode) {
                        "00000000" -> {
                            ToastUtils.showShort(R.string.already_off_share)
                            view?.dataShareOffSuccess(result)
                        }
                        // An unfinished order blocks the close; the view is not told that the
                        // share ended.
                        DATA_SHARE_ORDER_NOT_FINISH -> {
                            ToastUtils.showShort(R.string.order_not_complete_can_not_close_share)
                        }
                        else -> {
                            throw ServerException(result.resultCode, result.resultDesc)
                        }
                    }
                }, {
                    val e = ApiException.handleException(it)
                    when (e.code) {
                        "1002", "1003" -> {
                            Timber.d("网络请求错误")
                            ToastUtils.showShort(R.string.network_exception)
                        }
                        "1005" -> {
                            Timber.d("网络连接超时")
                            ToastUtils.showShort(R.string.connection_timeout)
                        }
                        else -> {
                            ToastUtils.showShort(R.string.off_share_fail)
                        }
                    }
                    Timber.d("endDataShare exception code = ${e.code} , message = ${e.message}")
                    view?.hideLoading()
                })
        addSubscribe(subscribe)
    }

    //接受分享
    fun acceptShare(imei: String?, imsi: String?) {
        if (imei == null || imsi == null) {
            Timber.d("SimCardSettingPresenter acceptShare imei or imsi is null")
            return
        }

        view?.showLoading(false)
        // Confirming a share sends the receiver's imei together with the shared imsi.
        val trafficShareConfirmRequest = TrafficShareConfirmRequest(imei, sharedImsi = imsi)
        val subscribe = HttpService.trafficShareConfirm(trafficShareConfirmRequest)
                .compose(RxUtil.ioMain())
                .doOnTerminate { view?.hideLoading() }
                .subscribe({ result ->
                    LogUtils.json(result)
                    when (result.resultCode) {
                        "00000000" -> {
                            ToastUtils.showShort(R.string.share_success)
                            view?.trafficShareConfirmSuccess(result)
                        }
                        // SHARE_INFO_CHANGE means the share changed on the server, so confirming
                        // fails with an already-shared toast and no view callback.
                        SHARE_INFO_CHANGE -> {
                            ToastUtils.showShort(R.string.share_fail_because_allready_shared)
                        }
                        else -> {
                            throw ServerException(result.resultCode, result.resultDesc)
                        }
                    }
                }, {
                    val e = ApiException.handleException(it)
                    when (e.code) {
                        "1002", "1003" -> {
                            Timber.d("网络请求错误")
                            ToastUtils.showShort(R.string.network_exception)
                        }
                        "1005" -> {
                            Timber.d("网络连接超时")
                            ToastUtils.showShort(R.string.connection_timeout)
                        }
                        else -> {
                            ToastUtils.showShort(R.string.confirm_share_fail)
                        }
                    }
                    Timber.d("trafficShareConfirm exception code = ${e.code} , message = ${e.message}")
                    view?.hideLoading()
                })
        addSubscribe(subscribe)
    }

    //拒绝分享
    fun refuseShare(imsi: String?) {
        if (imsi == null) {
            Timber.d("SimCardSettingPresenter refuseShare imsi is null")
            return
        }

        view?.showLoading(false)
        // The request is the same one endTrafficShare sends; only the toast and the view callback
        // differ.
        val trafficShareOffRequest = TrafficShareOffRequest(sharedImsi = imsi)
        val subscribe = HttpService.trafficShareOff(trafficShareOffRequest)
                .compose(RxUtil.ioMain())
                .doOnTerminate { view?.hideLoading() }
                .subscribe({ result ->
                    LogUtils.json(result)
                    when (result.resultCode) {
                        "00000000" -> {
                            ToastUtils.showShort(R.string.refuse_share_success)
                            view?.trafficShareRefuseSuccess(result)
                        }
                        else -> {
                            throw ServerException(result.resultCode, result.resultDesc)
                        }
                    }
                }, {
                    val e = ApiException.handleException(it)
                    when (e.code) {
                        "1002", "1003" -> {
                            Timber.d("网络请求错误")
                            ToastUtils.showShort(R.string.network_exception)
                        }
                        "1005" -> {
                            Timber.d("网络连接超时")
                            ToastUtils.showShort(R.string.connection_timeout)
                        }
                        else -> {
                            ToastUtils.showShort(R.string.refuse_share_fail)
                        }
                    }
                    Timber.d("trafficShareOff exception code = ${e.code} , message = ${e.message}")
                    view?.hideLoading()
                })
        addSubscribe(subscribe)
    }

    //获取卡信息
    fun queryCardInfo(imsi: String?) {
        if (imsi == null) {
            Timber.d("SimCardSettingPresenter queryCardInfo imsi is null")
            return
        }

        // Reads at most one CardInfoModel row whose imsi matches, from the local database.
        // querySingle yields a Maybe, so when no row matches nothing is emitted and
        // queryCardInfoByImsi is not called.
        val subscribe = RXSQLite.rx(SQLite.select().from(CardInfoModel::class.java)
                .where(CardInfoModel_Table.imsi.eq(imsi)))
                .querySingle()
                .toObservable()
                .compose(RxUtil.ioMain())
                .doOnNext {
                    Timber.e("SimCardSettingPresenter queryCardInfo : next   $it")
                }
                .subscribe({
                    // Receives the row loaded from the database, not fresh server data.
                    view?.queryCardInfoByImsi(it)
                }, {
                    Timber.d("SimCardSettingPresenter queryCardInfo error, message = ${it.message}")
                })
        addSubscribe(subscribe)
    }

    //获取设备信息
    fun queryDeviceInfo(imei: String?) {
        if (imei == null) {
            Timber.d("SimCardSettingPresenter queryDeviceInfo imei is null")
            return
        }

        val subscribe = RXSQLite.rx(SQLite.select().from(DeviceModel::class.java)
            .where(DeviceModel_Table.imei.eq(imei)))
            .querySingle()
            .toObservable()
            .compose(RxUtil.ioMain())
            .doOnNext {
                Timber.e("SimCardSettingPresenter queryDeviceInfo : next   $it")
            }
            .subscribe({
                // The share view stays visible unless the version check below proves otherwise.
                var needHideShare = false
                try {
                    val version = it.version.formatDevVersion()
                    val codes = version.split(".")
                    if (codes.size >= 4) {
                        Timber.d("SimCardSettingPresenter Box Version = $version, codes = ${codes[3]}")
                        // A non-numeric fourth part throws NumberFormatException, which is caught
                        // below, so needHideShare stays false.
                        val numCode = Integer.parseInt(codes[3])
                        needHideShare = numCode >= 5
                    } else {
                        Timber.d("SimCardSettingPresenter Box Version = $version, Split size = ${codes.size}")
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // shouldHideShareView is called before the device row is passed on, so the view
                // knows whether to hide sharing before it shows the device data.
                view?.shouldHideShareView(needHideShare)
                view?.queryDeviceInfoByImei(it)
            }, {
                // A failed query leaves the share view shown.
                view?.shouldHideShareView(false)
                Timber.d("SimCardSettingPresenter queryDeviceInfo error , message = ${it.message}")
                it.printStackTrace()
            })
        addSubscribe(subscribe)
    }

    /**
     * Loads the cards for an imei and passes back only those whose trafficShareDirection,
     * flowShare and pullOut are all 0. There is no loading view and no view call; the result goes
     * only to the callback.
     */
    fun getAllEnabledCardsInfo(imei: String?, callback : (list: List<CardInfoModel>) -> Unit) {
        val subscribe = CardInfoManager.getCardsByImei(imei)
                .compose(RxUtil.ioMain())
                .subscribe {
                    val newEnableList = mutableListOf<CardInfoModel>()
                    // For example, a card with flowShare = 1 is left out even when its other two
                    // fields are 0.
                    it.forEach { card ->
                        if (card.trafficShareDirection == 0 && card.flowShare == 0 && card.pullOut == 0) {
                            newEnableList.add(card)
                        }
                    }
                    // The callback runs once per emission, with an empty list when no card passes
                    // the filter.
                    callback.invoke(newEnableList)
                }
        addSubscribe(subscribe)
    }
}

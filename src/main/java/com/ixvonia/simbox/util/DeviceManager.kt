/*
 * Keeps the local device table, an in-memory device cache and per-device SIP codes in step with
 * the server, and wraps the device calls to bind, unbind, rename, send commands and track firmware
 * upgrades. A refresh starts at queryDeviceDelay, whose timer runs queryDeviceAndCardList; that
 * fetches the card list and then the device list in queryDeviceList. parseDeviceInfo merges the
 * server devices with stored rows, and updateDevice deletes and saves them before
 * updateCacheDevice reloads cacheDevices and posts refresh events. The merged card lists go to
 * parseCardInfo. Upgrade state is kept in the update_status, update_time and new_version columns:
 * the upgrade methods write them and parseDeviceInfo reads them.
 */
package com.ixvonia.simbox.util

import com.raizlabs.android.dbflow.rx2.language.RXSQLite
import com.raizlabs.android.dbflow.sql.language.Method
import com.raizlabs.android.dbflow.sql.language.SQLite
import com.raizlabs.android.dbflow.sql.language.Update
import com.raizlabs.android.dbflow.sql.language.Where
import com.ixvonia.sdk.UKSDKManager
import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.sdk.http.base.BSSResult
import com.ixvonia.sdk.http.callback.UKCallBack
import com.ixvonia.sdk.http.func.FilterBSSResultFunc
import com.ixvonia.sdk.http.request.BindDeviceReq
import com.ixvonia.sdk.http.request.CmdDeviceReq
import com.ixvonia.sdk.http.request.QueryDeviceSipCodeReq
import com.ixvonia.sdk.http.request.UnBindDeviceReq
import com.ixvonia.sdk.http.request.UpdateDeviceInfoReq
import com.ixvonia.sdk.http.response.CardInfoRes
import com.ixvonia.sdk.http.response.DeviceInfoRes
import com.ixvonia.sdk.http.response.SipAccountRes
import com.ixvonia.simbox.R
import com.ixvonia.simbox.SimboxApp
import com.ixvonia.simbox.bean.DataTransfer
import com.ixvonia.simbox.business.box.bean.CmdDevice
import com.ixvonia.simbox.business.box.bean.DeviceWithCards
import com.ixvonia.simbox.business.box.help.ModelHelper
import com.ixvonia.simbox.business.subscription.event.EventBindDevice
import com.ixvonia.simbox.business.trafficshare.bean.DeviceProfessionState
import com.ixvonia.simbox.business.trafficshare.http.request.TrafficShareQueryRequst
import com.ixvonia.simbox.business.util.RxUtil
import com.ixvonia.simbox.dbflow.DeleteHelper
import com.ixvonia.simbox.dbflow.QueryHelper
import com.ixvonia.simbox.dbflow.impl.DeviceModelRepositoryImpl
import com.ixvonia.simbox.dbflow.manager.CardInfoManager
import com.ixvonia.simbox.dbflow.manager.impl.DeviceManagerImpl
import com.ixvonia.simbox.dbflow.models.CardInfoModel
import com.ixvonia.simbox.dbflow.models.DeviceModel
import com.ixvonia.simbox.dbflow.models.DeviceModel_Table
import com.ixvonia.simbox.dbflow.models.SubscriptionModel
import com.ixvonia.simbox.dbflow.querymodels.QueryDeviceStateModel
import com.ixvonia.simbox.events.OnDeviceRefresh
import com.ixvonia.simbox.events.OnDeviceUpdateResult
import com.ixvonia.simbox.http.HttpService
import com.ixvonia.simbox.util.notification.SimboxNotificationManager

import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

/**
 * A singleton, so cacheDevices and the pending query timer are shared by every caller; the
 * DeviceManagerImpl methods at the end only forward to DeviceModelRepositoryImpl.
 */
object DeviceManager : DeviceManagerImpl {

    @JvmField val cacheDevices: MutableList<DeviceModel> = ArrayList()

    const val FIRST_INTO_HOME = "firstIntoHome"

    /**
     * The pending timer from queryDeviceDelay, kept so that a newer call can cancel a query that
     * has not fired yet.
     */
    var queryDeviceDelayDisposable: Disposable? = null

    /**
     * Default delay in milliseconds for queryDeviceDelay.
     */
    const val SYSTERM_OVER_TIME = 2000L

    /**
     * First step of a refresh. Whether the traffic-share query succeeds or fails, queryDeviceList
     * still runs; on failure it gets null, so only the cards from the device list are parsed.
     */
    private fun queryDeviceAndCardList(type: String) {
        LogUtils.d("queryDeviceList Type = $type")
        val requst = TrafficShareQueryRequst()

        HttpService.trafficShareQuery(requst)
            .map(FilterBSSResultFunc())
            .subscribe(object : Observer<BSSResult<List<CardInfoRes>>> {
                override fun onComplete() {}
                override fun onSubscribe(d: Disposable) {}
                override fun onNext(trafficShareResult: BSSResult<List<CardInfoRes>>) {
                    // Passes on the filtered result so that its cards can be merged with the cards
                    // from the device list.
                    queryDeviceList(trafficShareResult, type)
                }
                override fun onError(e: Throwable) {
                    // The error is not reported; the device query goes ahead without the first
                    // card list.
                    queryDeviceList(null, type)
                }
            })
    }

    /**
     * Fetches the device list. doOnNext updates the device table before onNext builds the card
     * list, so the device rows are handled even if card parsing fails later. A failed device query
     * is dropped with no retry, which leaves the database and the cache as they were.
     */
    private fun queryDeviceList(trafficShareResult: BSSResult<List<CardInfoRes>>?, type: String) {
        UKSDKManager.getDeviceManager()
            .queryDeviceListV2()
            .map(FilterBSSResultFunc<List<DeviceInfoRes>>())
            .doOnNext {
                // A null data field is treated as an empty list; parseDeviceInfo then removes no
                // stored rows because it only compares when some are stored.
                val listData = it.data ?: ArrayList()
                parseDeviceInfo(listData)
            }
            .subscribe(object : Observer<BSSResult<List<DeviceInfoRes>>> {
                override fun onComplete() {}
                override fun onSubscribe(d: Disposable) {}
                override fun onError(e: Throwable) {

                }
                override fun onNext(deviceListResult: BSSResult<List<DeviceInfoRes>>) {
                    // Cards without an IMSI are skipped from both sources. Cards from the first
                    // call go in first, then the cards of each device in server order; duplicates
                    // are not removed.
                    val list = ArrayList<CardInfoRes>()

                    //上一个接口返回的卡列表
                    trafficShareResult?.data?.forEach {
                        if (!it.imsi.isNullOrEmpty()) {
                            list.add(it)
                        }
                    }

                    // Card rules are checked per device, and only while at least one of the three
                    // DataTransfer "shown" flags is still unset; once all three are set, this step
                    // is skipped.
                    deviceListResult.data?.forEach {
                        //本次接口返回的卡列表
                        it.cardInfoList?.forEach { cardInfoRes ->
                            if (!cardInfoRes.imsi.isNullOrEmpty()) {
                                list.add(cardInfoRes)
                            }
                        }

                        //解析卡规则
                        if (!DataTransfer.hadShowTwoTelecomCardsRule()
                            || !DataTransfer.hadShowOverTwoCards()
                            || !DataTransfer.hadShowCardsRule()) {
                            Timber.d("parseCardRule 卡的三种规则只要有一个没进行，都要进行后续的判断,Type = $type")
                            CardInfoManager.parseCardRule(it, type)
                        }
                    }

                    //解析卡列表
                    parseCardInfo(list)
                }
            })
    }

    /**
     * 解析卡
     */
    fun parseCardInfo(cardInfoList: List<CardInfoRes>) {
        // Stores the SIP codes before CardInfoManager parses the cards, so the SharedPreferences
        // entries exist by the time card handling is done.
        saveDeviceSipAccountLocal(cardInfoList)
        CardInfoManager.parseCardInfo(cardInfoList)
        Timber.d("existCardInfos", cardInfoList.size)
        LogUtils.d("existCardInfos", cardInfoList)
    }

    /**
     * 解析设备
     */
    private fun parseDeviceInfo(deviceInfos: List<DeviceInfoRes>) {
        // existDevices is built from the server records, and the stored upgrade fields are copied
        // onto it below before it is saved.
        val existDevices = ModelHelper.deviceInfo2DeviceModel(deviceInfos)
        val deletedDevices = ArrayList<DeviceModel>()

        // Compares each server device with every stored row that has the same IMEI. If the stored
        // table is empty, nothing is merged and nothing is deleted, but updateDevice still saves
        // every server device.
        getDevices().doOnNext {
            if (it.isNotEmpty()) {
                existDevices.forEach { d ->//HTTP接口返回的设备
                    run outer@{
                        // Stored rows whose new_version is empty, or equal to the version the
                        // server reports, are skipped here; in that case the server record keeps
                        // whatever new_version deviceInfo2DeviceModel gave it.
                        it.forEach out@{ d1 ->//数据库存储的设备
                            val newVersion = d1.new_version.filterNull() //数据库的新版本信息比较
                            if (d.imei == d1.imei
                                && newVersion.isNotEmpty() //如果数据库的new_version为null 则不需要比较版本
                                && newVersion != d.version) {//数据库的new_version与接口返回的版本不一致 则需担负数据库记录的升级时间 用于超时判断
                                val updateTime = d1.update_time.filterNull()
                                Timber.d("new_version = ${d1.new_version} " +
                                    "    version = ${d.version}" +
                                    "   updateTime = $updateTime" +
                                    "   ${overTime(updateTime, 2400000L)}")
                                // Example: the stored row has new_version "2.1" and the server
                                // reports "2.0", so the server record gets new_version "2.1" and
                                // the branches below decide which upgrade fields it also keeps.
                                d.new_version = newVersion //同步数据库new_version字段到最新
                                // An update_time of "-1" is copied as-is and never goes through
                                // the overTime check.
                                if (updateTime == "-1") {
                                    d.update_time = "-1"
                                } else if (!overTime(updateTime, 2400000L)) { //未超时，保存数据行升级状态
                                    d.update_status = d1.update_status
                                    d.update_version = d1.update_version
                                    d.update_time = d1.update_time
                                } else {
                                    // Past the limit, the pending version is cleared, which also
                                    // causes the notification below to be cancelled.
                                    d.new_version = ""
                                }
                                // Only ends the handling of this stored row; the forEach goes on
                                // to the next stored row.
                                return@out
                            }
                        }
                    }
                    //新版本已经应用之后，去掉设备的小红点提示
                    if (d.new_version.isNullOrEmpty()) {
                        // Once no newer version is pending, the device's upgrade notification is
                        // removed.
                        SimboxNotificationManager.cancelDeviceUpdateByImei(d.imei)
                    }
                }
                //获取接口没有返回的列表，可能已删除或者断开连接
                it.forEach {
                    val imei = it.imei
                    if (existDevices.none { imei == it.imei }) {
                        deletedDevices.add(it)
                    }
                }
            }
        }.compose(RxUtil.ioMain())
            .subscribe(
                {
                    // Runs in the subscriber, after doOnNext has filled both lists, so it sees the
                    // merged records and the rows to delete.
                    updateDevice(existDevices, deletedDevices)
                }, {
                    Timber.e("parseDeviceInfo error = $it")
                }
            )
    }

    /**
     * 更新设备
     */
    private fun updateDevice(existDevices: MutableList<DeviceModel>, deletedDevices: MutableList<DeviceModel>) {
        Timber.d("existDevices ===  $existDevices  , deletedDevices  ===  $deletedDevices")

        // Deletion is finished before the upsert starts because of the flatMap; the cache reload
        // runs only after both database steps emit.
        val delete = deleteDevices(deletedDevices)

        delete.flatMap { insertOrUpdateDevices(existDevices) }
            .compose(RxUtil.ioMain())
            .subscribe(
                {
                    // The cache is reloaded from the database, not from existDevices, so it holds
                    // exactly what was stored.
                    updateCacheDevice()
                }, {
                    Timber.e("updateDevice error = $it")
                }
            )
    }

    /**
     * 保存设备的sipcode到本地
     */
    fun saveDeviceSipAccountLocal(cardInfos: List<CardInfoRes>) {
        // Each card is stored by IMEI; cards with an empty SIP code are skipped by the single-card
        // overload, and a later card with the same IMEI overwrites an earlier one.
        if (cardInfos.isEmpty()) return
        for (cardInfo in cardInfos) {
            saveDeviceSipAccountLocal(cardInfo.imei, cardInfo.sipCode)
        }
    }

    /**
     * 获取本地缓存的sipaccount
     */
    fun getDeviceSipAccountLocal(imei: String?): String? {
        // The key joins the login code, the IMEI and a fixed suffix, so each entry is per user and
        // per device; a null IMEI becomes the text "null" in the key. Returns an empty string when
        // nothing is stored.
        val key = UKSDKManager.getUserManager().userInfo.loginCode+imei+"DEVICE_SIP_ACCOUNT"
        return SharedPreferencesUtils.getString(SimboxApp.getInstance(), key, "")
    }

    /**
     * 保存sipaccount到sp
     */
    fun saveDeviceSipAccountLocal(imei: String?, sipCode: String?) {
        // An empty or null code never overwrites a value that is already stored.
        if (sipCode.isNullOrEmpty()) {
            return
        }
        Timber.e("saveDeviceSipAccountLocal  imei = $imei   sipcode = $sipCode")
        // Must build the key the same way as getDeviceSipAccountLocal, or the stored value will
        // not be found.
        val key = UKSDKManager.getUserManager().userInfo.loginCode+imei+"DEVICE_SIP_ACCOUNT"
        SharedPreferencesUtils.putString(SimboxApp.getInstance(), key, sipCode)
    }

    /**
     * 请求设备sipaccout
     */
    fun getDeviceSipAccount(imei: String) = UKSDKManager.getDeviceManager()
        .queryDeviceSipAccount(QueryDeviceSipCodeReq(imei), object : UKCallBack<BSSResult<List<SipAccountRes>>>() {
            override fun onSuccess(data: BSSResult<List<SipAccountRes>>) {
                super.onSuccess(data)
                // Only the first entry's modemSipCode is stored; a null or empty list changes
                // nothing.
                val sipCodeList = data.data
                sipCodeList?.let {
                    if (it.isNotEmpty()) {
                        saveDeviceSipAccountLocal(imei, it[0].modemSipCode)
                    }
                }
            }
        })

    /**
     * 更新设备名称
     */
    fun updateDeviceName(imei: String, deviceName: String, callBack: UKCallBack<BSSResult<Any>>?) = UKSDKManager.getDeviceManager()
        .updateDeviceInfo(UpdateDeviceInfoReq(imei, deviceName), object : UKCallBack<BSSResult<Any>>() {
            // The server rename comes first. The caller's onSuccess runs before the local rows and
            // the cache change, so the callback still sees the old name in cacheDevices.
            override fun onSuccess(data: BSSResult<Any>) {
                super.onSuccess(data)
                callBack?.let { it.onSuccess(data) }
                // Renames the device row, then the card rows through flatMap; the in-memory names
                // change only if both database updates emit.
                updateDeviceName(imei, deviceName)
                    .flatMap { CardInfoManager.updateDeviceName(imei, deviceName) }
                    .compose(RxUtil.ioMain())
                    .subscribe(
                        {
                            updateLocalDeviceName(imei, deviceName)
                            CardInfoManager.updateLocalDeviceName(imei, deviceName)
                        }, {
                            Timber.e("updateDeviceName  error = $it")
                        }
                    )
            }

            // Only forwards the completion to the caller.
            override fun onCompleted() {
                super.onCompleted()
                callBack?.let { it.onCompleted() }
            }

            // On a server error nothing local is changed; the caller just gets the code and
            // message.
            override fun onError(code: String, message: String) {
                super.onError(code, message)
                callBack?.let { it.onError(code, message) }
            }
        })

    /**
     * 更新设备名称
     */
    fun updateDeviceName(imei: String, deviceName: String): Observable<Boolean> {
        // Builds an UPDATE that sets deviceName on every row with this IMEI; updateDevices runs
        // it.
        val update = update().set(DeviceModel_Table.deviceName.eq(deviceName))
            .where(DeviceModel_Table.imei.eq(imei))
        return updateDevices(update)
    }

    /**
     * 获取所有的设备跟卡信息
     */
    fun getDeviceWithCards(): Observable<List<DeviceWithCards>> {
        // Builds one DeviceWithCards per stored device. The cards are read once with syncGetCards
        // for the whole emission, and the state join runs for each device inside the map, on
        // whatever thread it is subscribed.
        return getDevices().map {
            val deviceWithCardsList = ArrayList<DeviceWithCards>()
            if (it.isEmpty()) {
                return@map deviceWithCardsList
            }
            // Only reached when there is at least one device; an empty table returns an empty list
            // without reading any cards.
            val cards = CardInfoManager.syncGetCards()
            it.forEach { device ->
                val cardList = ArrayList<CardInfoModel>()
                LogUtils.d("getDeviceWithCards", cardList)
                // Keeps the cards of this device that are not pulled out (pullOut other than 1).
                cards.forEach { card ->
                    if (device.imei == card.imei && card.pullOut != 1) {
                        cardList.add(card)
                    }
                }
                // Orders the cards by slot; for example slots 2 and 1 come out as 1, 2.
                if(cardList.size > 1){
                    cardList.sortBy { it.slotNo }
                }
                val deviceWithCard = DeviceWithCards(device, cardList)
                // A device with a null IMEI gets no state model.
                deviceWithCard.queryDeviceStateModel = device.imei?.let { imei -> queryDeviceStateModel2(imei) }
                Timber.e("deviceWithCard:$deviceWithCard")
                deviceWithCardsList.add(deviceWithCard)
            }
            deviceWithCardsList
        }
    }

    /**
     * 获取MIFI设备数量
     */
    fun getHasMiFiDevice(): Observable<Long> {
        // Counts rows whose deviceType is "MIFI" with a database COUNT, so the rows themselves are
        // not loaded.
        return QueryHelper<DeviceModel>()
            .method(Method.count(), "sum").from(DeviceModel::class.java)
            .where(DeviceModel_Table.deviceType.eq("MIFI"))
            .count()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 获取MIFI设备的imei列表
     */
    fun getMiFiDeviceImeis(): Observable<List<String>> {
        // Filters the loaded rows in memory; devices with a null IMEI are left out.
        return getDevices().map {
            val imeis = ArrayList<String>()
            if (it.isEmpty()) {
                return@map imeis
            }
            it.forEach { device ->
                if (device.deviceType == "MIFI") {
                    device.imei?.let { imei -> imeis.add(imei) }
                }
            }
            imeis
        }
    }

    /**
     * 获取MIFI设备的imei列表
     */
    fun getMiFiDeviceImeiList(): List<String> {
        val imeis = ArrayList<String>()
        try {
            // Blocking version of getMiFiDeviceImeis. Any exception is printed and the IMEIs
            // collected so far are returned, so a failure looks like having no MIFI devices.
            val list = SQLite.select().from(DeviceModel::class.java)
                .where(DeviceModel_Table.deviceType.eq("MIFI"))
                .queryList()
            list.forEach { device ->
                if (device.deviceType == "MIFI") {
                    device.imei?.let { imei -> imeis.add(imei) }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return imeis
    }


    /**
     * 更新名称成功，本地更新设备名称
     */
    private fun updateLocalDeviceName(imei: String, deviceName: String) {
        // Changes the cached models in place and leaves the database alone; updateDeviceName has
        // already written the rows before this runs.
        cacheDevices.forEach {
            if (imei == it.imei) {
                it.deviceName = deviceName
            }
        }
        // Posted synchronously, so subscribers run before this method returns.
        EventBusUtil.post(OnDeviceRefresh())
    }

    /**
     * 绑定设备
     */
    fun bindDevice(imei: String, password: String, callback: UKCallBack<BSSResult<Any>>? = null
    ) = UKSDKManager.getDeviceManager()
        .bindDevice(BindDeviceReq(imei, password), object : UKCallBack<BSSResult<Any>>() {
            // Delay 0 starts a full refresh at once and cancels any refresh that was still
            // waiting.
            override fun onSuccess(data: BSSResult<Any>) {
                super.onSuccess(data)
                Timber.d("bind device success")
                queryDeviceDelay("bind_Device", 0)
                ToastUtils.showShort(R.string.add_device_success)
                callback?.onSuccess(data)
            }

            override fun onError(code: String, message: String) {
                super.onError(code, message)
                Timber.d("bind device fail")
                // When isDviceLimit matches the code, the toast is skipped and only the callback
                // gets the error.
                if(!BSSResult.isDviceLimit(code)) {
                    ToastUtils.showShort(SimboxApp.getInstance()
                            .getString(R.string.add_device_failure) + ":$message")
                }
                callback?.onError(code, message)
            }

            override fun onCompleted() {
                super.onCompleted()
                callback?.onCompleted()
            }

        })

    /**
     * 绑定设备
     */
    fun bindDevice(param: Map<String, Any>, callback: UKCallBack<BSSResult<Any>>? = null): Disposable {
        // "imei" and "pwd" are needed; if either is absent, toString on the null gives the text
        // "null" in the request.
        val req = BindDeviceReq(param["imei"].toString(), param["pwd"].toString())
        // The optional "time", "imsi1" and "imsi2" entries are copied only when present and not
        // null.
        if (param.containsKey("time") && param["time"] != null) {
            req.timestamp = param["time"].toString()
        }
        if (param.containsKey("imsi1") && param["imsi1"] != null) {
            req.imsi1 = param["imsi1"].toString()
        }
        if (param.containsKey("imsi2") && param["imsi2"] != null) {
            req.imsi2 = param["imsi2"].toString()
        }

        return UKSDKManager.getDeviceManager().bindDevice(req, object : UKCallBack<BSSResult<Any>>() {
            override fun onSuccess(data: BSSResult<Any>) {
                super.onSuccess(data)
                Timber.d("bind device success")
                queryDeviceDelay("bind_Device", 0)
                // The success toast is shown only when no "time" entry was passed.
                if (!param.containsKey("time") || param["time"] == null) {
                    ToastUtils.showShort(R.string.add_device_success)
                }
                callback?.onSuccess(data)
            }

            override fun onError(code: String, message: String) {
                super.onError(code, message)
                Timber.d("bind device fail")
                if(!BSSResult.isDviceLimit(code)) {
                    ToastUtils.showShort(SimboxApp.getInstance()
                            .getString(R.string.add_device_failure) + ":$message")
                }
                callback?.onError(code, message)
            }

            override fun onCompleted() {
                super.onCompleted()
                callback?.onCompleted()
            }
        })
    }

    /**
     * 解绑设备
     */
    fun unBindDevice(imei: String, callback: UKCallBack<BSSResult<Any>>? = null) = UKSDKManager.getDeviceManager()
        .unBindDevice(UnBindDeviceReq(imei), object : UKCallBack<BSSResult<Any>>() {
            // The caller hears of success before the local delete; the device row goes first, then
            // its cards, and both caches are reloaded only after both deletes emit.
            override fun onSuccess(data: BSSResult<Any>) {
                super.onSuccess(data)
                callback?.onSuccess(data)
                // Only runs on server success, so a failed unbind leaves the local rows and caches
                // untouched.
                DeleteHelper(DeviceModel::class.java)
                    .where(DeviceModel_Table.imei.eq(imei))
                    .toObservable()//删除设备
                    .flatMap { CardInfoManager.unBindDevice(imei) }//该设备下所有的卡
                    .compose(RxUtil.ioMain())
                    .subscribe(
                        {
                            updateCacheDevice()
                            CardInfoManager.updateCacheCards()
                        }, {
                            Timber.e("unBindDevice error = $it")
                        }
                    )
            }

            override fun onCompleted() {
                super.onCompleted()
                callback?.onCompleted()
            }

            override fun onError(code: String, message: String) {
                super.onError(code, message)
                callback?.onError(code, message)
            }
        })


    /**
     * 发送指令
     */
    fun cmdDevice(imei: String, cmd: CmdDevice, callback: UKCallBack<BSSResult<Any>>? = null
    ): Disposable {
        // Sends cmd.cmd with an empty third argument and only passes the callbacks through; no
        // local state changes.
        Timber.d("发送指令给box  imei = $imei , cmd = $cmd , ")
        return UKSDKManager.getDeviceManager()
            .cmdDevice(CmdDeviceReq(imei, cmd.cmd, ""), object : UKCallBack<BSSResult<Any>>() {
                override fun onSuccess(data: BSSResult<Any>) {
                    super.onSuccess(data)
                    callback?.onSuccess(data)
                }

                override fun onCompleted() {
                    super.onCompleted()
                    callback?.onCompleted()
                }

                override fun onError(code: String, message: String) {
                    super.onError(code, message)
                    callback?.onError(code, message)
                }
            })
    }

    /**
     * 延迟发送设备查询
     */
    fun queryDeviceDelay(type: String, delay: Long = SYSTERM_OVER_TIME) {
        // Cancels a timer that has not fired yet, so several calls within the delay end up in one
        // query run by the last caller's type.
        if (queryDeviceDelayDisposable != null && !queryDeviceDelayDisposable!!.isDisposed) {
            queryDeviceDelayDisposable?.dispose()
        }
        // Observable.timer emits on RxJava's computation scheduler, so the queries are started
        // from that thread.
        queryDeviceDelayDisposable = Observable.timer(delay, TimeUnit.MILLISECONDS)
            .subscribe {
                queryDeviceAndCardList(type)
            }
    }

    /**
     * 获取缓存的设备
     */
    fun getCacheDevices(): MutableList<DeviceModel> {
        // Returns the live list, not a copy; changes made by a caller change the cache itself.
        return cacheDevices
    }

    /**
     * 主动更新一次缓存
     */
    fun updateCacheDevice() {
        // Loads every row from the database and swaps it into cacheDevices.
        getDevices()
            .compose(RxUtil.ioMain())
            .subscribe(
                {
                    // Cleared and refilled in one subscriber call, so later readers see only the
                    // new rows.
                    cacheDevices.clear()
                    getCacheDevices().addAll(it)
                    // Hands the refreshed list to RequestLooper before the events are posted.
                    RequestLooper.startComputeDeviceUpdateTime(cacheDevices)
                    // Both events are posted asynchronously, so this method does not wait for
                    // their subscribers.
                    EventBusUtil.postAsync(OnDeviceRefresh())
                    EventBusUtil.postAsync(EventBindDevice(true))
                }, {
                    Timber.e("updateCacheDevice  error = $it")
                }
            )
    }

    /**
     * 清空缓存设备
     */
    fun clearCache() {
        cacheDevices.clear()
    }

    /**
     * 是否存在设备
     */
    fun containDevice(imei: String?): Boolean {
        // Reads only the cache; returns false for a null IMEI or before the first cache load.
        if (imei == null) {
            return false
        }
        if (cacheDevices.isEmpty()) {
            return false
        }
        cacheDevices.forEach {
            if (it.imei == imei) {
                return true
            }
        }
        return false
    }

    /**
     * 是否存在在线设备
     */
    fun existOnLineDevices(): Boolean{
        // False when the cache is empty.
        return cacheDevices.any { it.isOnLine }
    }

    /**
     * 释放设备的升级状态，然后通知升级结果
     * @param imei 设备的IMEI
     * @param state 升级的状态
     */
    @JvmStatic
    fun releaseDeviceUpdating(imei: String, state: String, showTip: Boolean) {//释放设备的升级状态
        // Clears the upgrade fields of the first stored row with this IMEI and saves it. A missing
        // row emits false, and DeviceUpdateConsumer still runs, so the cache refresh, toast and
        // event happen either way.
        getDevices(imei).flatMap { t ->
            Observable.create(ObservableOnSubscribe<Boolean> { e ->
                if (t.isEmpty()) {
                    e.onNext(false)
                } else {
                    // A new_version of "" makes the next parseDeviceInfo skip the version check
                    // for this row and cancel its notification.
                    t[0].apply {
                        update_status = "0"
                        update_time = "0"
                        new_version = ""
                    }.run {
                        e.onNext(syncInsertOrUpdateDevice(this))
                    }
                }
            })
        }.compose(RxUtil.ioMain()).subscribe(
            DeviceUpdateConsumer(imei, state, "", showTip), Consumer { e ->
                Timber.d("releaseDeviceUpdating,onError = $e")
            }
        )
    }

    /**
     * 重置本地设备的升级状态
     */
    @JvmStatic
    fun resetDeviceUpdateState(imei: String, state: String, showTip: Boolean) {//更新设备的升级状态
        // Starts the upgrade timer: the status is set to the given state and update_time to now,
        // and parseDeviceInfo later checks that time against its overTime limit.
        getDevices(imei).flatMap { t ->
            Observable.create(ObservableOnSubscribe<Boolean> { e ->
                if (t.isEmpty()) {
                    e.onNext(false)
                } else {
                    t[0].apply {
                        update_status = state
                        update_time = DeviceUtil.getCurrentTime()
                    }.run {
                        e.onNext(syncInsertOrUpdateDevice(this))
                    }
                }
            })
        }.compose(RxUtil.ioMain()).subscribe(
            DeviceUpdateConsumer(imei, state, "", showTip), Consumer { e ->
                Timber.d("releaseDeviceUpdating,onError = $e")
            }
        )
    }

    /**
     * 设备热升级成功
     * 成功后，需要把本地状态释放，并记录最新的版本号
     * @param imei 设备的IMEI
     * @param state 升级的状态
     * @param newVersion 升级成功后，所升级到的版本号
     */
    @JvmStatic
    fun deviceUpdatedSuccess(imei: String, state: String, newVersion: String?, showTip: Boolean) {//更新设备信息，更新版本
        // Always resets status and time to "0"; the version changes only when state is "1".
        getDevices(imei).flatMap { t ->
            Observable.create(ObservableOnSubscribe<Boolean> { e ->
                if (t.isEmpty()) {
                    e.onNext(false)
                } else {
                    t[0].apply {
                        update_status = "0"
                        update_time = "0"
                        // Example: state "1" with newVersion "2.1" sets version to "2.1" and
                        // clears new_version; an empty newVersion keeps the old version even when
                        // state is "1".
                        if (state == "1") {//升级成功后，更新设备的信息并释放切换状态
                            if (!newVersion.filterNull().isNullOrEmpty()) {
                                new_version = ""
                                version = newVersion
                            }
                        }
                    }.run {
                        e.onNext(syncInsertOrUpdateDevice(this))
                    }
                }
            })
        }.compose(RxUtil.ioMain()).subscribe(
            DeviceUpdateConsumer(imei, state, newVersion, showTip), Consumer { e ->
                Timber.d("deviceUpdatedSuccess,onError = $e")
            }
        )
    }

    /**
     * Shared final step of the three upgrade methods. It runs whether or not a row was saved, and
     * the toast text depends only on state.
     */
    private class DeviceUpdateConsumer(var imei: String, var state: String, var currentVersion: String?, var showTip: Boolean) : Consumer<Boolean> {
        /**
         * Reloads the cache first so that the event handlers can read the new upgrade fields.
         */
        override fun accept(t: Boolean?) {
            Timber.d("DeviceUpdateConsumer,onNext $t  state = $state")
            updateCacheDevice()
            val success = SimboxApp.getInstance().getString(R.string.firm_version_update_successful)
            val failure = SimboxApp.getInstance().getString(R.string.firm_version_update_failure)
            if (showTip) {
                // Shows the success text only when state is "1"; any other value shows the failure
                // text.
                ToastUtils.makeToastOnUIShort(if ("1" == state) success else failure)
            }
            EventBusUtil.post(OnDeviceUpdateResult(imei))
        }
    }

    //获取数据库中的imei列表
    fun getDevicesImeiList(): List<String>{
        // Blocking read of every stored IMEI; if the query throws, the error is printed and an
        // empty list is returned.
        val list = ArrayList<DeviceModel>()
        try {
            list.addAll(syncGetDevices())
        }catch (e: Exception){
            e.printStackTrace()
        }
        val imeiList = ArrayList<String>()
        list.forEach {
            imeiList.add(it.imei!!)
        }
        return imeiList
    }

    fun hasDeviceNoSupportSecretary(): Observable<Boolean>{
        return getDevices().map {
            devices ->
            var hasNoSupportSecretary = false
            devices.forEach {
                val version = formatDevVersion(it.version)
                try {
                    val secondIndexVersion = version.split(".")[3]
                    val index = secondIndexVersion.toInt()
                    if(index < 5) {
                        hasNoSupportSecretary = true
                    }
                }catch (e: Exception){
                    e.printStackTrace()
                    hasNoSupportSecretary = true
                }
            }
            hasNoSupportSecretary
        }
    }

    fun hasDeviceSupportSecretary(): Observable<Boolean>{
        return getDevices().map {
            devices ->
            var hasSupportSecretary = false
            devices.forEach {
            val version = formatDevVersion(it.version)
            try {
                val secondIndexVersion = version.split(".")[3]
                val index = secondIndexVersion.toInt()
                if(index >= 5) {
                    hasSupportSecretary = true
                }
            }catch (e: Exception){
                e.printStackTrace()
            }
        }
            hasSupportSecretary
        }
    }

    /**
     * Each DeviceManagerImpl member from here on hands the call straight to
     * DeviceModelRepositoryImpl with the same arguments.
     */
    override fun deleteDevices(): Observable<Boolean> {
        return DeviceModelRepositoryImpl.deleteDevices()
    }

    override fun deleteDevice(device: DeviceModel): Observable<Boolean> {
        return DeviceModelRepositoryImpl.deleteDevice(device)
    }

    override fun deleteDevices(devices: List<DeviceModel>): Observable<Boolean> {
        return DeviceModelRepositoryImpl.deleteDevices(devices)
    }

    override fun existDevice(imei: String?): Observable<Boolean> {
        return DeviceModelRepositoryImpl.existDevice(imei)
    }

    override fun isDeviceOnLine(imei: String?): Observable<Boolean> {
        return DeviceModelRepositoryImpl.isDeviceOnLine(imei)
    }

    override fun syncIsDeviceOnLine(imei: String?): Boolean {
        return DeviceModelRepositoryImpl.syncIsDeviceOnLine(imei)
    }

    override fun getDevices(imei: String?): Observable<List<DeviceModel>> {
        return DeviceModelRepositoryImpl.getDevices(imei)
    }

    override fun syncGetDevices(imei: String?): List<DeviceModel> {
        return DeviceModelRepositoryImpl.syncGetDevices(imei)
    }

    override fun insertOrUpdateDevice(deviceModel: DeviceModel): Observable<Boolean> {
        return DeviceModelRepositoryImpl.insertOrUpdateDevice(deviceModel)
    }

    override fun insertOrUpdateDevices(deviceModel: List<DeviceModel>): Observable<Boolean> {
        return DeviceModelRepositoryImpl.insertOrUpdateDevices(deviceModel)
    }

    override fun syncInsertOrUpdateDevice(deviceModel: DeviceModel): Boolean {
        return DeviceModelRepositoryImpl.syncInsertOrUpdateDevice(deviceModel)
    }

    override fun updateDevices(where: Where<DeviceModel>): Observable<Boolean> {
        return DeviceModelRepositoryImpl.updateDevices(where)
    }

    override fun syncUpdateDevices(where: Where<DeviceModel>): Boolean {
        return DeviceModelRepositoryImpl.syncUpdateDevices(where)
    }

    override fun update(): Update<DeviceModel> {
        return DeviceModelRepositoryImpl.update()
    }

    /**
     * 根据QueryDeviceStateModel字段，兑换成当前设备的主页状态
     */
    fun getDeviceProfessionState(queryMode: QueryDeviceStateModel?): DeviceProfessionState {
        // A null model maps to None.
        queryMode ?: return DeviceProfessionState.None

        // The order of the cases sets priority: an upgrade beats offline, offline ("0") beats an
        // expired service, and online comes only after those. Example: deviceSipState "1" with
        // state "EXPIRED" gives ServiceExpires; a null or empty state with "1" gives Online.
        return when {
            queryMode.isUpdating -> DeviceProfessionState.DuringUpgrade
            queryMode.deviceSipState == "0" -> DeviceProfessionState.Offline
            !queryMode.state.isNullOrEmpty() && queryMode.state != "VALID" -> DeviceProfessionState.ServiceExpires
            queryMode.deviceSipState == "1" -> DeviceProfessionState.Online
            else -> DeviceProfessionState.None
        }
    }

    /**
     * 查询并生成固定类型对象
     */
    fun queryDeviceStateModel(imei: String): Maybe<QueryDeviceStateModel> {
        // Left outer join on imei, so a device with no SubscriptionModel row still yields a result
        // with the subscription columns empty.
        val deviceModelSelect = SQLite.select().from(DeviceModel::class.java)
        val where = deviceModelSelect.leftOuterJoin(SubscriptionModel::class.java)
                .using(DeviceModel_Table.imei).where(DeviceModel_Table.imei.eq(imei))
        // Maybe form of the join; it completes with no value when no device has this IMEI.
        return RXSQLite.rx(where).queryCustomSingle(QueryDeviceStateModel::class.java)
    }

    /**
     * Blocking form of the same join, used inside getDeviceWithCards; the result is nullable.
     */
    fun queryDeviceStateModel2(imei: String): QueryDeviceStateModel? {
        val deviceModelSelect = SQLite.select().from(DeviceModel::class.java)
        val where = deviceModelSelect.leftOuterJoin(SubscriptionModel::class.java)
                .using(DeviceModel_Table.imei).where(DeviceModel_Table.imei.eq(imei))
        return where.queryCustomSingle(QueryDeviceStateModel::class.java)
    }

}

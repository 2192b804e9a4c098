/*
 * Keeps the local card table and the in-memory cacheCards list in step with server card data, and
 * derives from them the card lists, counts and per-card states that screens use. Server results
 * arrive through parseCardInfo, the updateCardInfo success callback and the onOffImsi success
 * callback. Each of these writes rows through the repository and then calls updateCacheCards,
 * which reloads every row into cacheCards and posts OnSimRefresh. The list, count and state
 * helpers read cacheCards and DeviceManager.cacheDevices, so they are only as current as the last
 * reload. parseCardRule separately decides from one device's card list which one-time card-rule
 * notices to post or open, and records each decision in DataTransfer flags.
 */
package com.ixvonia.simbox.dbflow.manager

import android.os.Bundle

import com.raizlabs.android.dbflow.rx2.language.RXSQLite
import com.raizlabs.android.dbflow.sql.language.Method
import com.raizlabs.android.dbflow.sql.language.Update
import com.raizlabs.android.dbflow.sql.language.Where
import com.ixvonia.sdk.UKSDKManager
import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.sdk.http.base.BSSResult
import com.ixvonia.sdk.http.callback.UKCallBack
import com.ixvonia.sdk.http.request.OnOffImsiReq
import com.ixvonia.sdk.http.request.UpdateCardInfoReq
import com.ixvonia.sdk.http.response.CardInfoRes
import com.ixvonia.sdk.http.response.DeviceInfoRes
import com.ixvonia.sdk.http.response.NetImsiStateRes
import com.ixvonia.simbox.SimboxApp
import com.ixvonia.simbox.bean.DataTransfer
import com.ixvonia.simbox.business.box.bean.CardRuleEvent
import com.ixvonia.simbox.business.box.bean.CardSize
import com.ixvonia.simbox.business.box.bean.DeviceDetailBean
import com.ixvonia.simbox.business.box.help.ModelHelper
import com.ixvonia.simbox.business.trafficshare.bean.CardProfessionState
import com.ixvonia.simbox.business.util.RxUtil
import com.ixvonia.simbox.dbflow.QueryHelper
import com.ixvonia.simbox.dbflow.impl.CardInfoModelRepositoryImpl
import com.ixvonia.simbox.dbflow.manager.impl.CardInfoManagerImpl
import com.ixvonia.simbox.dbflow.models.CardInfoModel
import com.ixvonia.simbox.dbflow.models.CardInfoModel_Table
import com.ixvonia.simbox.events.OnSimRefresh
import com.ixvonia.simbox.util.ActivityUtils
import com.ixvonia.simbox.util.DeviceManager
import com.ixvonia.simbox.util.EventBusUtil
import com.ixvonia.simbox.util.GsonUtils
import com.ixvonia.simbox.util.LogUtils
import com.ixvonia.simbox.util.SharedPreferencesUtils
import com.ixvonia.simbox.util.isTelecom
import com.ixvonia.simbox.view.activity.DialogActivity

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction

/*
 * Description:    手机卡管理
 */

object CardInfoManager : CardInfoManagerImpl {
    // 卡的本地缓存
    @JvmField val cacheCards = mutableListOf<CardInfoModel>()

    /**
     * Merges a server card list into the stored rows and writes the result back, then reloads the
     * cache. Stored cards that are missing from the server list are kept but marked pulled out.
     * Cards still present keep their stored cardOrderBy and isDelete. All changes to
     * readyParseCard happen inside doOnNext, and that list is what flatMap later passes to
     * insertOrUpdateCards.
     */
    internal fun parseCardInfo(cardInfos: List<CardInfoRes>) {
        Timber.d("parseCardInfo():$cardInfos")
        val readyParseCard = ModelHelper.cardInfo2CardInfoModel(cardInfos)
        // Collects stored rows whose imsi is absent from the server list. They are appended to
        // readyParseCard at the end so that the write keeps them in the table instead of dropping
        // them.
        val deletedCards = mutableListOf<CardInfoModel>()
        LogUtils.d("readyParseCard = $readyParseCard")
        getCards().doOnNext { oldCardInfos ->
            LogUtils.d("oldCardInfos = $oldCardInfos")
            oldCardInfos.forEach { cardInfo ->
                val ismi = cardInfo.imsi
                val cardOrderBy = cardInfo.cardOrderBy
                // While the none call below runs, this still holds the stored flag, and that value
                // is what the matching new card receives. The assignment then replaces it with the
                // missing-from-server result.
                var isDelete = cardInfo.isDelete
                // none returns true only when no server card has this imsi. Its predicate also
                // copies the stored order and flag into the match. Example: stored imsi A with
                // cardOrderBy 3 is in the new list, so the new A gets order 3, none returns false,
                // and the stored A is not treated as deleted.
                isDelete = readyParseCard.none {
                    if (ismi == it.imsi) {
                        // 保留原来的排序和isDelete状态
                        it.cardOrderBy = cardOrderBy
                        it.isDelete = isDelete
                        true
                    } else {
                        false
                    }
                }
                LogUtils.d("isDelet = $isDelete , ismi = ${cardInfo.imsi}")
                // Missing cards with direction 0 or 1 both get cardStatus 1, pullOut 1,
                // trafficShare 0 and an empty receiverAppAccount. Any other direction value is
                // added to deletedCards unchanged.
                if (isDelete) {
                    if (cardInfo.trafficShareDirection == 0) {
                        //主机
                        cardInfo.cardStatus = 1
                        cardInfo.pullOut = 1
                        cardInfo.trafficShare = 0

                        cardInfo.receiverAppAccount = ""
                    } else if (cardInfo.trafficShareDirection == 1) {
                        //副机
                        cardInfo.cardStatus = 1
                        cardInfo.pullOut = 1
                        cardInfo.trafficShare = 0

                        // Only the direction-1 case loses its csImei. The direction-0 case keeps
                        // the stored value.
                        cardInfo.csImei = null

                        cardInfo.receiverAppAccount = ""
                    }
                    deletedCards.add(cardInfo)
                }
            }
            LogUtils.d("deletedCards = $deletedCards")

            // This is a per-user flag stored under userId + "FIRST_UPDATE_SIMINFO" and read with a
            // default of true. The subscribe below sets it to false only after a successful write.
            val firstUpdateSimInfo = SharedPreferencesUtils.getBoolean(
                SimboxApp.instance,
                UKSDKManager.userManager.userInfo.userId + "FIRST_UPDATE_SIMINFO",
                true
            )
            //是否是第一次获取卡
            if (SharedPreferencesUtils.isContain(
                    SimboxApp.instance,
                    UKSDKManager.userManager.userInfo.userId + "FIRST_UPDATE_SIMINFO"
                ) && !firstUpdateSimInfo
            ) {
                // New-card notices are marked only when the key exists and is false, which means
                // after an earlier successful parse for this user. On the first sync, every card
                // is therefore not flagged as new.
                readyParseCard.forEach { cardInfo ->
                    val imsi = cardInfo.imsi
                    // A card counts as new when no stored row shares its imsi. Cards with a null
                    // imsi compare equal to stored rows whose imsi is also null.
                    val isNewCard = oldCardInfos.none { it.imsi == imsi }
                    if (isNewCard) {
                        //当第一次更新采集信息后 判断是否是新插入的卡，如果新插入的卡用来显示通知信息
                        val key = imsi + "NEED_SHOW_CARD_EDIT_NOTIFY"
                        // The flag is written only if it is absent. A notice already turned off by
                        // updateCardInfo (stored false) is therefore not switched back on.
                        if (!SharedPreferencesUtils.isContain(SimboxApp.instance, key)) {
                            SharedPreferencesUtils.putBoolean(
                                SimboxApp.instance,
                                imsi + "NEED_SHOW_CARD_EDIT_NOTIFY",
                                true
                            )
                        }
                    }
                }
            }

            // This runs after the merge loop, so it can override values copied from stored rows.
            // Every server card gets pullOut 0. An empty or null csImei gives cardStatus 1 and
            // leaves the copied isDelete as it was. A set csImei gives cardStatus 0 and clears
            // isDelete.
            readyParseCard.forEach {
                //集合中每个状态都变回来
                it.pullOut = 0

                if (it.csImei.isNullOrEmpty()) {
                    it.cardStatus = 1
                } else {
                    it.cardStatus = 0
                    it.isDelete = false
                }
            }
            //新增delete卡
            readyParseCard.addAll(deletedCards) // 把已经删除的卡，也加进去
            Timber.d("重置卡表数据 ：  $readyParseCard")
        }
            .flatMap { insertOrUpdateCards(readyParseCard) }
            .compose(RxUtil.ioMain())
            .subscribe({
                //当更新信息后，设置状态为已第一次请求
                SharedPreferencesUtils.putBoolean(
                    SimboxApp.instance,
                    UKSDKManager.userManager.userInfo.userId + "FIRST_UPDATE_SIMINFO",
                    false
                )
                // The cache is reloaded only after the write succeeds. On error, the first-update
                // flag and the cache both stay as they were.
                updateCacheCards()
            }, {
                Timber.e("parseCardInfo error = $it")
            })
    }


    // 根据设备上插入的卡的情况弹出卡规则提示
    internal fun parseCardRule(
        device: DeviceInfoRes?,
        type: String
    ) {
        // Returns with no effect for a null device or a null list. An empty list also stops here,
        // because allCard becomes null and run is skipped.
        val cardList = device?.cardInfoList
        if (device == null || cardList == null) return
        val allCard = if (cardList.size > 0) cardList else null
        allCard?.run {
            Timber.d("从服务器或数据库拿到的当前设备的卡的个数 = $size ")
            val deviceNotice =
                DeviceDetailBean(
                    device.imei,
                    device.deviceName,
                    null,
                    null,
                    null,
                    device.connectStatus,
                    device.deviceSipState
                )
            // Works on cardList, which is the same list as the run receiver. Cards with a null
            // imsi are dropped before any counting.
            Observable.just(cardList).map {
                val cardListTemp = ArrayList<CardInfoRes>()
                it.forEach {
                    if (null != it.imsi)
                        cardListTemp.add(it)
                    Timber.d("其中Imsi不为null的卡的个数  = " + cardListTemp.size + " ")
                }
                cardListTemp
            }.filter {
                //只有当前设备的imsi不少于2个的情况下 才有后面的逻辑
                var isShowGuide = it.size >= 2
                // With fewer than two imsi-bearing cards, the filter ends the chain. No event is
                // posted, no DataTransfer flag changes and no dialog opens.
                Timber.d("判断卡的个数大于2 = $isShowGuide")
                isShowGuide
            }.doOnNext {
                //根据设备的IMEI 查询数据库然后补全当前设备的信息
                Timber.d("根据设备的imei, 查询数据库")
                // Adds version fields from the stored devices with this imei. If several devices
                // match, the last one wins. If none match, those fields stay null.
                val needShowDevice = DeviceManager.syncGetDevices(device.imei)
                needShowDevice.forEach {
                    deviceNotice.updateStatus = it.update_status
                    deviceNotice.version = it.version
                    deviceNotice.newVersion = it.new_version
                }
            }.map {
                Timber.d("进入卡信息的逻辑判断")
                // A card counts as inserted when its imsi passes isTelecom. It counts as active
                // when it also has a non-empty csImei, a non-empty imei and DeviceManager reports
                // that imei online. Example: three cards, two telecom, one of those with csImei
                // set on an online device, gives insertSimNum 2 and activeSimNum 1.
                var insertSimNum = 0    //插入的电信卡的张数
                var activeSimNum = 0    //激活的电信卡的张数
                it.forEach { simInfo ->
                    simInfo.imsi?.let {
                        if (it.isTelecom()) {
                            insertSimNum += 1
                            simInfo.csImei?.let {
                                if (it.isNotEmpty() && !simInfo.imei.isNullOrEmpty() && DeviceManager.syncIsDeviceOnLine(simInfo.imei)) {
                                    //当前的设备已经在线
                                    activeSimNum += 1
                                }
                            }
                        }
                    }
                }
                Timber.d("已插入电信卡的个数 = $insertSimNum ,  已启用电信卡的个数  = $activeSimNum")
                // In guide mode, a sticky CardRuleEvent carries both counts and the full card
                // count. The early return skips every DataTransfer flag and the dialog below.
                if (DataTransfer.isShowCardRultWithGuide()) {
                    // 指路功能插卡弹窗，传的是所有卡的数量
                    EventBusUtil.postSticky(CardRuleEvent( insertSimNum,  activeSimNum, it.size, deviceNotice))
                    return@map it.size
                }

                //插入了电信卡， 而且 规则提示未显示过 的时候才执行逻辑
                var isOnlyShowSimRuleNotify = insertSimNum >= 1 && !DataTransfer.hadShowCardsRule()
                LogUtils.d("多于一张电信卡时执行的逻辑", isOnlyShowSimRuleNotify)
                // Here this condition only records the flag in DataTransfer. No event or screen in
                // this method depends on it. The same holds for the two-active-card check that
                // follows.
                if (isOnlyShowSimRuleNotify) {
                    DataTransfer.setShowCardsRule(true)
                }
                var isShowTwoActivateSimRule =
                    activeSimNum >= 2 && !DataTransfer.hadShowTwoTelecomCardsRule()
                LogUtils.d("有两张已启用电信卡时执行的逻辑", isShowTwoActivateSimRule)
                if (isShowTwoActivateSimRule) {
                    DataTransfer.setShowTwoTelecomCardsRule(true)
                }
                //超过两张 而且 规则提示未显示过
                val isShowMoreSimRule = it.size > 2 && !DataTransfer.hadShowOverTwoCards()
                LogUtils.d("插入的卡超过两张时执行的逻辑", isShowMoreSimRule)
                // it.size counts only cards with an imsi, so this needs at least three of them.
                // The dialog receives its type string and deviceNotice serialized as JSON in the
                // Bundle. The flag is set first, so the dialog opens at most once while the flag
                // stays true.
                if (isShowMoreSimRule) {
                    DataTransfer.setShowOverTwoCards(true)
                    val convertData = Bundle()
                    convertData.putString(
                        "type",
                        "TYPE_NOTIFY_MORE_SIM_RULE"
                    )
                    convertData.putString(
                        "TYPE_NOTIFY_MORE_SIM_RULE_DATA",
                        GsonUtils.toJson(deviceNotice)
                    )
                    ActivityUtils.startActivity(convertData, DialogActivity::class.java)
                }

                // The emitted count is used only by the log lines in subscribe.
                it.size
            }.compose(RxUtil.ioMain())
                .subscribe({ _onNext ->
                    Timber.d("KeyCode.INSERT_CARD == $type || KeyCode.PULL_OUT_CARD == $type _onNext = $_onNext")
                }, { error ->
                    Timber.d("KeyCode.INSERT_CARD == $type || KeyCode.PULL_OUT_CARD == $type _onError=" + error.message)
                })
        }
    }

    /**
     * Changes useDeviceName for every stored row with this imei. cacheCards is not touched here;
     * updateLocalDeviceName does the in-memory part.
     */
    fun updateDeviceName(
        imei: String,
        deviceName: String
    ): Observable<Boolean> {
        val query = update()
            .set(CardInfoModel_Table.useDeviceName.eq(deviceName))
            .where(CardInfoModel_Table.imei.eq(imei))

        return updateCards(query)
    }

    /**
     * Picks cards from cacheCards only. For direction 0, the online set is enabled, non-shared
     * cards on a device that cacheDevices lists as online. The offline set is every other card
     * that is not deleted. Cards with a direction other than 0 or 1 fall into neither set.
     */
    fun getLineCards(isOnLine: Boolean): List<CardInfoModel> {
        val cards = mutableListOf<CardInfoModel>()
        cacheCards.forEach { cardInfoModel ->
            if (cardInfoModel.trafficShareDirection == 0) {
                // 主机
                val isDeviceOnline = DeviceManager.cacheDevices.any {
                    it.isOnLine && it.imei == cardInfoModel.imei
                }
                // The online cases do not check isDelete, so a deleted card that is still enabled
                // can appear here.
                if (isOnLine) {
                    if (isDeviceOnline && cardInfoModel.isEnabled && !cardInfoModel.isShareCard) {
                        cards.add(cardInfoModel)
                    }
                } else {
                    // Example: an enabled card with isShareCard true on an online device fails the
                    // online test, so it lands in the offline list.
                    if (!cardInfoModel.isDelete && (!isDeviceOnline || !cardInfoModel.isEnabled || cardInfoModel.isShareCard)) {
                        cards.add(cardInfoModel)
                    }
                }
            } else if (cardInfoModel.trafficShareDirection == 1) {
                // 副机
                if (isOnLine) {
                    if (cardInfoModel.isEnabled) {
                        cards.add(cardInfoModel)
                    }
                } else {
                    if (!cardInfoModel.isDelete && !cardInfoModel.isEnabled) {
                        cards.add(cardInfoModel)
                    }
                }
            }
        }

        // Only the online list is regrouped for the home screen. The offline list keeps cache
        // order.
        if(isOnLine) {
            return sortCardsForHome(cards)
        }
        return cards
    }

    /**
     * Differs from getLineCards(false) for direction 0. It keeps any non-deleted card whose device
     * is offline or whose pullOut is 1, and ignores isEnabled and isShareCard.
     */
    fun getOffLineCards(): List<CardInfoModel> {
        val cards = mutableListOf<CardInfoModel>()
        cacheCards.forEach { cardInfoModel ->
            if (cardInfoModel.trafficShareDirection == 0) {
                // 主机
                val isOnline = DeviceManager.cacheDevices.any {
                    it.isOnLine && it.imei == cardInfoModel.imei
                }
                // A pulled-out card is listed as offline even when its device is online.
                val isPullOut = cardInfoModel.pullOut == 1
                if (!cardInfoModel.isDelete && (!isOnline || isPullOut)) {
                    cards.add(cardInfoModel)
                }

            } else if (cardInfoModel.trafficShareDirection == 1) {
                // 副机
                if (!cardInfoModel.isDelete && !cardInfoModel.isEnabled) {
                    cards.add(cardInfoModel)
                }
            }
        }
        return cards
    }

    /**
     * Every selected card is expected to have an imsi. A null one throws NullPointerException
     * through !!, and getOffLineImsis behaves the same way.
     */
    fun getLineImsis(isOnLine: Boolean): List<String> {
        val imsis = mutableListOf<String>()
        getLineCards(isOnLine).forEach { info ->
            imsis.add(info.imsi!!)
        }
        return imsis
    }

    fun getOffLineImsis(): List<String> {
        val imsis = mutableListOf<String>()
        getOffLineCards().forEach { info ->
            imsis.add(info.imsi!!)
        }
        return imsis
    }

    /**
     * Returns true only when the imsi belongs to a card that getLineCards(true) would show. Each
     * call rebuilds and regroups that list from the cache.
     */
    fun isCardEnable(imsi: String): Boolean {
        val onLineImsi = getLineImsis(true)
        onLineImsi.forEach {
            if (it == imsi) {
                return true
            }
        }
        return false
    }

    /**
     * 修改手机卡信息
     * @param imei 设备imei
     * @param imsi 手机卡imsi
     * @param simName 手机卡名称
     * @param phone 手机号码
     */
    fun updateCardInfo(
        imei: String,
        imsi: String,
        simName: String,
        phone: String,
        callBack: UKCallBack<BSSResult<Any>>?
    ): Disposable {
        // The request takes phone before simName, which is the reverse of this method's parameter
        // order. Nothing local changes unless the server call succeeds.
        val req = UpdateCardInfoReq(imei, imsi, phone, simName)
        return UKSDKManager.getDeviceManager()
            .updateCardInfo(req, object : UKCallBack<BSSResult<Any>>() {
                override fun onSuccess(data: BSSResult<Any>) {
                    super.onSuccess(data)
                    // The caller's onSuccess runs before the table update and the cache reload, so
                    // at that moment it still sees the old name and phone in cacheCards.
                    callBack?.onSuccess(data)
                    //修改了卡名称后， 取消卡名称提示
                    SharedPreferencesUtils.putBoolean(
                        SimboxApp.instance,
                        imsi + "NEED_SHOW_CARD_EDIT_NOTIFY",
                        false
                    )

                    val query = update()
                        .set(
                            CardInfoModel_Table.cardName.eq(simName),
                            CardInfoModel_Table.phone.eq(phone)
                        )
                        .where(CardInfoModel_Table.imsi.eq(imsi))
                    // The returned Disposable belongs to the network call only. This table update
                    // and reload run on their own subscription.
                    updateCards(query)
                        .compose(RxUtil.ioMain())
                        .subscribe({
                            updateCacheCards()
                        }, {
                            Timber.e("updateCardInfo error = $it")
                        })
                }

                override fun onError(code: String, message: String) {
                    super.onError(code, message)
                    callBack?.onError(code, message)
                }

                override fun onCompleted() {
                    super.onCompleted()
                    callBack?.onCompleted()
                }
            })

    }


    /**
     * 开启、关闭imsi
     * @param imei 设备imei
     * @param onImsiList 开启的手机卡imsi集合
     * @param offImsiList 关闭的手机卡imsi集合
     */
    fun onOffImsi(
        imei: String,
        onImsiList: MutableList<String>,
        offImsiList: MutableList<String>,
        callback: UKCallBack<BSSResult<List<NetImsiStateRes>>>? = null
    ): Disposable {
        // Only onSuccess changes local data, through updateOnOffImsi. Errors and completion are
        // just forwarded to the optional callback.
        val req = OnOffImsiReq(imei, onImsiList, offImsiList)
        return UKSDKManager.getDeviceManager()
            .onOffImsi(req, object : UKCallBack<BSSResult<List<NetImsiStateRes>>>() {

                override fun onSuccess(data: BSSResult<List<NetImsiStateRes>>) {
                    super.onSuccess(data)
                    callback?.onSuccess(data)
                    // Runs after the caller's callback. A null data list makes updateOnOffImsi
                    // return without doing anything.
                    updateOnOffImsi(data.data)
                }

                override fun onError(code: String, message: String) {
                    super.onError(code, message)
                    callback?.onError(code, message)
                }

                override fun onCompleted() {
                    super.onCompleted()
                    callback?.onCompleted()
                }

            })
    }

    /**
     * 更新开启、关闭imsi
     * @param data 开启关闭的手机卡信息
     */
    private fun updateOnOffImsi(data: List<NetImsiStateRes>?) {
        // Applies server on/off results to stored rows, writes them, and reloads the cache.
        data ?: return
        Observable.just(data)
            .map { netList ->
                val modelList = mutableListOf<CardInfoModel>()
                netList.forEach { imsi ->
                    val modelFind = syncGetCards(imsi.imsi)
                    // Only the first stored row for each imsi is updated. Imsis with no stored row
                    // are skipped.
                    val model = if (modelFind.isEmpty()) null else modelFind[0]
                    model?.let {
                        it.csImei = imsi.csImei
                        // A non-empty csImei gives 0. Both an empty string and null give 1,
                        // because null == false is false. Example: csImei "" results in cardStatus
                        // 1.
                        it.cardStatus = if (imsi.csImei?.isEmpty() == false) 0 else 1
                        modelList.add(model)
                    }
                }
                modelList
            }
            .flatMap { insertOrUpdateCards(it) }
            .subscribe({
                updateCacheCards()
            }, {
                Timber.e("updateOnOffImsi error == $it")
            })
    }

    /**
     * 设备解绑时，将该设备下所有卡置为 cardStatus=1、pullOut=1
     */
    fun unBindDevice(imei: String): Observable<Boolean> {
        // Updates only the table. cacheCards keeps the old values until something calls
        // updateCacheCards.
        val query = update().set(
            CardInfoModel_Table.cardStatus.eq(1),
            CardInfoModel_Table.pullOut.eq(1)
        )
            .where(CardInfoModel_Table.imei.eq(imei))
        return updateCards(query)
    }

    /*
     * 获取缓存卡
     */
    fun getCacheCards(): MutableList<CardInfoModel> = cacheCards

    /**
     * 更新卡的本地缓存
     */
    fun updateCacheCards() {
        // Clears and refills the same list object rather than replacing it, so any holder of
        // getCacheCards() sees the new rows. OnSimRefresh is posted after the refill. On error the
        // cache keeps its previous contents.
        getCards()
            .compose(RxUtil.ioMain())
            .subscribe({
                getCacheCards().clear()
                getCacheCards().addAll(it)
                EventBusUtil.postAsync(OnSimRefresh())
            }, {
                Timber.e("updateCacheDevice  error = $it")
            })
    }

    /**
     * Kotlin groupBy keeps each imei group in order of first appearance. Example: A(imei1),
     * B(imei2), C(imei1) and share card S give A, C, B, S. Direction-1 cards are kept even with a
     * null imei, but other cards with a null imei are dropped.
     */
    private fun sortCardsForHome(cards: List<CardInfoModel>): List<CardInfoModel> {
        val shareCardList =
            cards.filter { it.trafficShareDirection == 1 }
        val deviceCardList =
            cards.filter { it.trafficShareDirection != 1 }
        val sortedList = mutableListOf<CardInfoModel>()
        // 按imei分组（没有imei的卡不保留），把分完组的card，加到sortedList里面
        val group = deviceCardList.filter { it.imei != null }.groupBy { it.imei }
        // Within each group, cards keep the order they had in the input list.
        group.forEach {
            val list = it.value
            sortedList.addAll(list)
        }
        // 最后再把共享卡放入sortedList，这样共享卡就会在主机列表里显示在所有主机卡的下面
        sortedList.addAll(shareCardList)

        return sortedList
    }

    /**
     * 获取卡列表（过滤掉拔卡状态）
     */
    fun getCardsWithOutPullOut(): Observable<List<CardInfoModel>> {
        // Reads the table, not the cache. Both branches run the same sort, so an empty result is
        // simply an empty list.
        return getCards().map { list ->
            val cards = list.filter { it.pullOut != 1 }.toMutableList()
            return@map if (cards.isNotEmpty()) {
                sortCardsForHome(cards)
            } else {
                sortCardsForHome(mutableListOf())
            }
        }
    }


    /**
     * 清除本地缓存
     */
    fun clearCache() {
        // Empties only the in-memory list. Table rows remain and come back on the next
        // updateCacheCards.
        cacheCards.clear()
    }

    /**
     * 修改设备名称后更新本地缓存并刷新UI
     */
    fun updateLocalDeviceName(imei: String, deviceName: String) {
        // Mutates the cached objects in place. The table is changed separately by
        // updateDeviceName.
        cacheCards.forEach {
            if (it.imei == imei) {
                it.useDeviceName = deviceName
            }
        }
        // Unlike updateCacheCards, this posts with EventBusUtil.post rather than postAsync.
        EventBusUtil.post(OnSimRefresh())
    }

    /**
     * True only when direction is 1 and trafficShare is 1. existNoPullOutCards uses this to ignore
     * such cards.
     */
    fun isShareCriticalStateCard(card: CardInfoModel): Boolean {
        // 副机卡处于等待确认状态
        return card.trafficShareDirection == 1
                && card.trafficShare == 1
    }

    /**
     * 获取卡的数量（在线数、总数）
     */
    fun getCardSize(): Single<CardSize> {
        // The total is a deferred count of table rows whose pullOut is not 1. The online figure is
        // the size of getLineCards(true) taken from the cache, so the two numbers come from
        // different sources.
        val countSingle = this.getAllCards()
        // Single.just evaluates getLineCards immediately, so the online count reflects the cache
        // when getCardSize is called, not when the Single is subscribed.
        val onLineCountSingle = this.getAllOnlineCards()
        return Single.zip(countSingle, onLineCountSingle,
            BiFunction<Long, Long, CardSize> { totalSize, onLineSize ->
                CardSize(onLineSize.toInt(), totalSize.toInt())
            })
    }

    /**
     * 是否存在未拔出且不处于共享等待确认状态的卡
     */
    fun existNoPullOutCards(): Boolean {
        return getCacheCards().any {
            it.pullOut == 0 && !isShareCriticalStateCard(it)
        }
    }

    fun getAllCards(): Single<Long> {
        // fromCallable delays the count query until subscription and runs it on the subscribing
        // thread.
        return Single.fromCallable {
            QueryHelper<Long>().method(Method.count(), "count").from(CardInfoModel::class.java).where(
                CardInfoModel_Table.pullOut.notEq(
                    1
                )
            ).build()
        }
    }

    fun getAllOnlineCards(): Single<Long> {
        return Single.just(getLineCards(true).size.toLong())
    }

    /**
     * This override and the ones that follow forward unchanged to CardInfoModelRepositoryImpl and
     * add no logic of their own.
     */
    override fun getCards(imsi: String?): Observable<List<CardInfoModel>> {
        return CardInfoModelRepositoryImpl.getCards(imsi)
    }

    override fun syncGetCards(imsi: String?): List<CardInfoModel> {
        return CardInfoModelRepositoryImpl.syncGetCards(imsi)
    }

    override fun insertOrUpdateCard(cardInfoModel: CardInfoModel): Observable<Boolean> {
        return CardInfoModelRepositoryImpl.insertOrUpdateCard(cardInfoModel)
    }

    override fun sysInsertOrUpdateCard(cardInfoModel: CardInfoModel): Boolean {
        return CardInfoModelRepositoryImpl.sysInsertOrUpdateCard(cardInfoModel)
    }

    override fun insertOrUpdateCards(cardInfoModel: List<CardInfoModel>): Observable<Boolean> {
        return CardInfoModelRepositoryImpl.insertOrUpdateCards(cardInfoModel)
    }

    override fun getCardsByImei(imei: String?): Observable<List<CardInfoModel>> {
        return CardInfoModelRepositoryImpl.getCardsByImei(imei)
    }

    override fun syncGetCardsByImei(imei: String?): List<CardInfoModel> {
        return CardInfoModelRepositoryImpl.syncGetCardsByImei(imei)
    }

    override fun updateCards(where: Where<CardInfoModel>): Observable<Boolean> {
        return CardInfoModelRepositoryImpl.updateCards(where)
    }

    override fun syncUpdateCards(where: Where<CardInfoModel>): Boolean {
        return CardInfoModelRepositoryImpl.syncUpdateCards(where)
    }

    override fun update(): Update<CardInfoModel> {
        return CardInfoModelRepositoryImpl.update()
    }

    override fun getOffLineSimCard(): Single<List<CardInfoModel>> {
        return CardInfoModelRepositoryImpl.getOffLineSimCard()
    }

    override fun orderByCard(imsi: String, order: Int): Single<Boolean> {
        return CardInfoModelRepositoryImpl.orderByCard(imsi, order)
    }

    override fun orderByCardMain(imsi: String, order: Int) {
        return CardInfoModelRepositoryImpl.orderByCardMain(imsi, order)
    }

    override fun switchNetworkStatus(imsi: ArrayList<String>, state: Boolean) {
        CardInfoModelRepositoryImpl.switchNetworkStatus(imsi, state)
    }

    override fun getUniqueSimCardInfo(imsi: String): CardInfoModel? {
        return CardInfoModelRepositoryImpl.getUniqueSimCardInfo(imsi)
    }

    /**
     * Maps a card's fields to one display state. A card with a direction other than 0 or 1 gets
     * None.
     */
    fun getCardProfessionState(card: CardInfoModel): CardProfessionState {
        val state: CardProfessionState
        when (card.trafficShareDirection) {
            0 -> {
                //主机
                val isOnline = DeviceManager.cacheDevices.any {
                    it.isOnLine && it.imei == card.imei
                }
                // pin 1 is checked before anything else, so a locked card reads PinLocking whether
                // its device is online or not. Example: pin 0, device online, enabled,
                // trafficShare 0 and flowShare 2 give DataShare.
                state =
                    if (card.pin == 1) CardProfessionState.PinLocking
                    else if (isOnline) {
                        if (card.isEnabled) {
                            when (card.trafficShare) {
                                0 -> {
                                    // 流量共享
                                    when (card.flowShare) {
                                        0 -> CardProfessionState.Enabled
                                        1, 2 -> CardProfessionState.DataShare // 1 被动方 2 主动方
                                        else -> CardProfessionState.None
                                    }
                                }
                                1 -> {
                                    // 等待确认
                                    CardProfessionState.PendingConfirmation
                                }
                                2 -> {
                                    // 共享中
                                    CardProfessionState.Sharing
                                }
                                else -> CardProfessionState.None
                            }
                        } else {
                            when (card.flowShare) {
                                1, 2 ->
                                    // 需求列表受邀，或被动
                                    CardProfessionState.DataShare
                                else ->
                                    CardProfessionState.NotEnabled
                            }
                        }
                    } else {
                        when (card.flowShare) {
                            1, 2 ->
                                // 需求列表受邀，或被动
                                CardProfessionState.DataShare
                            else ->
                                // 离线 未启用
                                CardProfessionState.NotEnabled
                        }
                    }
            }
            // For direction 1, device online status, pin and flowShare are not consulted.
            // trafficShare 0 and 2 both map to Enabled.
            1 -> {
                //副机
                state = if (card.isEnabled) {
                    when (card.trafficShare) {
                        1 -> {
                            // 等待确认
                            CardProfessionState.PendingConfirmation
                        }
                        0, 2 -> {
                            // 已启用
                            CardProfessionState.Enabled
                        }
                        else -> CardProfessionState.None
                    }
                } else {
                    CardProfessionState.NotEnabled
                }
            }
            else -> {
                state = CardProfessionState.None
            }
        }
        return state
    }

    /**
     * 验证卡是否可以使用
     */
    fun cardCanUse(cardProfessionState: CardProfessionState, item: CardInfoModel): Boolean {
        // The state is used only to reject NotEnabled and PinLocking. The rest of the decision
        // reads the item's own fields.
        if (cardProfessionState == CardProfessionState.NotEnabled
            || cardProfessionState == CardProfessionState.PinLocking
        ) return false
        // Any direction other than 0, including values outside 0 and 1, is usable only while
        // trafficShare is 2.
        return if (item.trafficShareDirection != 0) {
            item.trafficShare == 2
        } else {
            // For direction 0, trafficShare 0 is usable only with flowShare 0, and trafficShare 1
            // is always usable. trafficShare 2 is rejected. Example: a host card in the Sharing
            // state gives false, while one in PendingConfirmation gives true.
            when (item.trafficShare) {
                0 -> item.flowShare == 0
                1 -> true
                else -> false
            }
        }
    }
}

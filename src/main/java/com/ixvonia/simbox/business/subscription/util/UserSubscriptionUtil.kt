/*
 * Works out and shows the subscription state of each box device, and wraps the subscription
 * service calls that the screens use. The state for one IMEI comes from the local subscription
 * table as a SubscriptionSate code, is cached in deviceServiceStates and is stored as JSON in
 * SPUtils under the user name. Readers reload that list from SPUtils on every lookup, so
 * refreshAllBoxServiceState must run after the table changes. Calls checked by SIM IMSI first map
 * the IMSI to a box IMEI through the cached cards, then remember that IMEI and show a dialog or
 * toast when there is no valid service.
 */
package com.ixvonia.simbox.business.subscription.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import androidx.annotation.ColorRes
import com.ixvonia.sdk.UKSDKManager
import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.R
import com.ixvonia.simbox.SimboxApp
import com.ixvonia.simbox.business.payment.bean.response.BalanceInfo
import com.ixvonia.simbox.business.subscription.bean.response.OrderVo
import com.ixvonia.simbox.business.subscription.bean.response.QueryMemberShipVo
import com.ixvonia.simbox.business.subscription.service.SubscriptionService
import com.ixvonia.simbox.business.util.RxUtil
import com.ixvonia.simbox.business.util.SPUtils
import com.ixvonia.simbox.constants.Constants
import com.ixvonia.simbox.databases.DbHelper3
import com.ixvonia.simbox.dbflow.manager.CardInfoManager
import com.ixvonia.simbox.http.Result
import com.ixvonia.simbox.util.ActivityUtils
import com.ixvonia.simbox.util.DeviceManager
import com.ixvonia.simbox.util.JSonUtil
import com.ixvonia.simbox.util.ToastUtils
import com.ixvonia.simbox.util.filterNull
import com.ixvonia.simbox.util.notification.SimboxNotificationManager
import com.ixvonia.simbox.view.activity.DialogActivity
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.TimeUnit

object UserSubscriptionUtil {
    /**
     * Default wait in milliseconds for queryUserServicesDelay: 2 * 1000 gives 2000 ms.
     */
    private const val MEMBER_SYSTERM_OVER_TIME = 2 * 1000L
    /**
     * Used to post dialog launches so they start on the main thread whatever thread the stream
     * delivers on.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Preference key for the current box IMEI. It is built once, when the object is first used, so
     * it keeps the userId of that moment.
     */
    private val CURRENT_BOX_IMEI = "CURRENT_BOX_IMEI" +
            UKSDKManager.getUserManager().getUserInfo().userId
    /**
     * In-memory copy of the box IMEI found by checkBoxSubscriptionStateByImsi; getCurentBoxImei
     * falls back to the stored value when this is empty.
     */
    var currentBoxImei: String? = null
    var smsImsi: String? = null
    /**
     * The IMSI passed to the last isUserHasSubscriptionObservable call; showNotifyDialog checks
     * again with it.
     */
    var currentCallImsi: String? = null
    /**
     * Holds the yyyyMMdd date on which the subscription dialog was last marked as shown, per user,
     * so it is shown once a day.
     */
    private val MARK_SUBSCRIPTION_DIALOG_SHOW =
        "MARK_SUBSCRIPTION_DIALOG_SHOW" +
        UKSDKManager.getUserManager().getUserInfo().userId //每日弹出一次订阅框


    /**
     * Cache of per-IMEI states. getAllBoxServiceStates replaces it with a fresh list read from
     * SPUtils, and refreshAllBoxServiceState rebuilds it from the database and saves it.
     */
    private var deviceServiceStates: MutableList<DeviceServiceState> = mutableListOf()
    /**
     * state holds a SubscriptionSate code; service is set only when a VALID row was found, which
     * makes it the state HAS_VALID.
     */
    data class DeviceServiceState(
        var imei: String? = null,
        var state: Int? = null,
        var service: QueryMemberShipVo? = null
    )

    /**
     * Emits a cursor over every subscription row of the IMEI, and the caller must close it. A null
     * imei is queried as the text "null".
     */
    fun queryDeviceAllServiceByImei(imei: String?):
            Observable<Cursor> {
        return Observable.just("$imei")
            .map {
                var cursor: Cursor? = null
                try {
                    // The CASE ranks NOT_ACTIVATED before VALID before INVALID, and rows within a
                    // rank are newest first by createDate. Any other state gets no rank value.
                    val sql = ("select *, ( CASE WHEN state = 'NOT_ACTIVATED' THEN 0 WHEN " +
                            "state = 'VALID' THEN 1 WHEN " +
                            "state = 'INVALID' THEN 2 END ) as state_order " +
                            "from subscription where imei = ? " +
                            "order by state_order, createDate desc;")
                    // A failed query leaves cursor null. RxJava 2 turns a null result from map
                    // into an onError on the stream.
                    cursor = DbHelper3.getInstance().databaseWrapper!!.rawQuery(sql, arrayOf(it))
                } catch (e: Exception) {
                    e.printStackTrace()
                    Timber.d("queryDeviceAllServiceByImei_error=${e.message}")
                }
                return@map cursor
            }
            .compose(RxUtil.ioMain())
    }

    /**
     * Reads only the row the cursor is on now, so the caller must move it there first.
     */
    fun getQueryMemberShipVoByCursor(mergeCursor: Cursor?): QueryMemberShipVo? {
        var queryMemberShipVo: QueryMemberShipVo? = null
        try {
            // The object is built before any column is read, so a failure partway through returns
            // a partly filled object, not null.
            queryMemberShipVo = QueryMemberShipVo()
            queryMemberShipVo?.orderRelationId =
                mergeCursor?.getString(mergeCursor!!.getColumnIndex("orderRelationId"))
            queryMemberShipVo?.goodsId = mergeCursor?.getString(mergeCursor!!.getColumnIndex("goodsId"))
            queryMemberShipVo?.goodsName =
                mergeCursor?.getString(mergeCursor!!.getColumnIndex("goodsName"))
            queryMemberShipVo?.goodsCode =
                mergeCursor?.getString(mergeCursor!!.getColumnIndex("goodsCode"))
            queryMemberShipVo?.state = mergeCursor?.getString(mergeCursor!!.getColumnIndex("state"))
            // The three date columns are stored as text and parsed to Long. A null column throws,
            // and the outer catch ends the read with the later fields unset.
            queryMemberShipVo?.createDate = mergeCursor?.getString(
                mergeCursor!!.getColumnIndex("createDate")
            )!!
                .toLong()
            queryMemberShipVo?.effectiveDate = mergeCursor?.getString(
                mergeCursor!!.getColumnIndex("effectiveDate")
            )!!
                .toLong()
            queryMemberShipVo?.expiryDate = mergeCursor?.getString(
                mergeCursor!!.getColumnIndex("expiryDate")
            )!!
                .toLong()
            queryMemberShipVo?.imei =
                mergeCursor?.getString(mergeCursor!!.getColumnIndex("imei"))
            // attrMap has its own try, so bad JSON leaves attrMap unset but keeps the fields
            // already read.
            try {
                val attrMapString = mergeCursor?.getString(mergeCursor!!.getColumnIndex("attrMap"))
                val attrMap0: MutableMap<String, String> = LinkedHashMap()
                attrMap0.putAll(JSonUtil.jsonToMaps<String>(attrMapString))
                queryMemberShipVo?.attrMap = attrMap0
            } catch (e: Exception) {
                e.printStackTrace()
                Timber.d("bindCursor" + e.message)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Timber.d("bindCursor" + e.message)
        }
        return queryMemberShipVo
    }

    /**
     * Looks up the cached devices by an exact, case-sensitive IMEI match and returns that device's
     * name, or the IMEI itself when the name is null. Returns null when no cached device matches.
     */
    @JvmStatic
    fun getDeviceName(imei: String?): String? {
        val boxs = DeviceManager.getCacheDevices()
        Timber.d("getDeviceName_boxs_size=" + boxs.size)
        Timber.d("getDeviceName_boxs=" + boxs)
        if (boxs.isNotEmpty()) {
            boxs.forEach {
                Timber.d("getDeviceName_item=" + it)
                if (it.imei.equals(imei, ignoreCase = false)) {
                    val deviceName = it.deviceName
                    Timber.d("deviceName = $deviceName")
                    return deviceName ?: imei
                }
            }
        }
        return null
    }

    @JvmStatic
    fun newActiveService(imei: String?, orderRelationId: String, observer: Observer<Result<Any>>) {
        SubscriptionService.newActivation(imei, orderRelationId, observer)
    }


    /**
     * Codes used in DeviceServiceState.state. The literal 1 used as a fallback elsewhere equals
     * NOT_BUY, and 2 equals HAS_VALID.
     */
    object SubscriptionSate {
        const val NOT_BUY = 1
        const val HAS_VALID = 2
        const val NO_VALID_HAS_NOT_AVTIVATED = 3
        const val NO_VALID_HAS_USED = 4
    }

    /**
     * Returns the stored state for the IMEI, or a new state with NOT_BUY when none is stored or
     * its state is null.
     */
    fun getDeviceServiceStateByImei(imei: String): DeviceServiceState {
        var state = DeviceServiceState()
        state.imei = imei
        // Reloads deviceServiceStates from SPUtils, so this reads the last saved refresh and not
        // the database.
        getAllBoxServiceStates()
        if (deviceServiceStates.size != 0) {
            synchronized(deviceServiceStates) {
                // The loop does not stop at a match, so the last entry with this IMEI wins.
                for (state0 in deviceServiceStates.listIterator()) {
                    if (state0.imei == null || state0.imei!! != state.imei) {
                        continue
                    }
                    Timber.d("getDeviceServiceStateByImei imei = $imei")
                    state = state0
                }
            }
        }
        if (state.state == null) {
            state.state = SubscriptionSate.NOT_BUY
            Timber.d("getDeviceServiceStateByImei NOT_BUY ,state is null")
        }
        return state
    }

    /**
     * Builds the service text for a device list row: the prefix plus the colored expiry for
     * HAS_VALID, the not_activated text for NO_VALID_HAS_NOT_AVTIVATED, and the not_buy text for
     * both NOT_BUY and NO_VALID_HAS_USED.
     */
    fun getPersonDeviceListAdapterServiceText(
        front: String,
        imei: String
    ): SpannableStringBuilder {
        var state = DeviceServiceState()
        state.imei = imei
        getAllBoxServiceStates()
        if (deviceServiceStates.size != 0) {
            synchronized(deviceServiceStates) {
                for (state0 in deviceServiceStates.listIterator()) {
                    val state1 = state0.imei
                    val state2 = state.imei
                    // Empty IMEIs on either side never match. Like getDeviceServiceStateByImei,
                    // the last match wins.
                    if (!TextUtils.isEmpty(state1)
                        && !TextUtils.isEmpty(state2)
                        && state2.equals(state1, ignoreCase = false)
                    ) {
                        state = state0
                    }
                }
            }
        }
        if (state.state == null) {
            state.state = SubscriptionSate.NOT_BUY
        }
        var ssb = SpannableStringBuilder.valueOf("")
        when (state.state) {
            SubscriptionSate
                .NOT_BUY -> {
                ssb.clear()
                ssb =
                    ssb.append(
                        SimboxApp.getInstance().getString(R.string.not_buy)
                    )
            }
            SubscriptionSate
                .HAS_VALID -> {
                ssb.clear()
                // HAS_VALID entries come with service set by getDeviceServiceStatesByImei, and
                // this line relies on that.
                ssb = getSpanner(
                    front, ssb,
                    state.service!!
                )
            }
            SubscriptionSate
                .NO_VALID_HAS_NOT_AVTIVATED -> {
                ssb.clear()
                ssb = ssb.append(
                    SimboxApp.getInstance().getString(R.string.not_activated)
                )
            }
            SubscriptionSate
                .NO_VALID_HAS_USED -> {
                ssb.clear()
                ssb = ssb.append(SimboxApp.getInstance().getString(R.string.not_buy))
            }
        }
        return ssb
    }

    /**
     * Clears ssb and fills it with front followed by the expiry as yyyy/MM/dd, or by the forever
     * text when expiryDate is past the fixed limit.
     */
    fun getSpanner(
        front: String, ssb: SpannableStringBuilder,
        item: QueryMemberShipVo
    ): SpannableStringBuilder {
        ssb.clear()
        if (!TextUtils.isEmpty(item.expiryDate.toString())) {
            val simpleDateFormat = SimpleDateFormat("yyyy/MM/dd")
            val expiryDate = simpleDateFormat.format(Date(item.expiryDate))
            val tip = front + if (item.expiryDate > 4102415999000) {
                SimboxApp.getInstance().getString(R.string.forevoer)
            } else expiryDate
            ssb.append(tip)
            // Only the part after the prefix is colored. With a 4-character front and a
            // 10-character date, the span covers indices 4 to 14.
            val start = front.length
            val end = tip.length
            // SPAN_EXCLUSIVE_INCLUSIVE also colors any text appended later at the end of the span.
            ssb.setSpan(
                ForegroundColorSpan(
                    getColor(SimboxApp.getInstance(), R.color.color_fff5a829)
                ),
                start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE
            )
        }
        return ssb
    }

    /**
     * Same as the first getSpanner, but the caller picks the color. Past the limit it shows only
     * the activated text, with no prefix and no color.
     */
    fun getSpanner(
        front: String, ssb: SpannableStringBuilder,
        resColor: Int, item: QueryMemberShipVo
    ): SpannableStringBuilder {
        ssb.clear()
        if (!TextUtils.isEmpty(item.expiryDate.toString())) {
            val simpleDateFormat = SimpleDateFormat("yyyy/MM/dd")
            val expiryDate = simpleDateFormat.format(Date(item.expiryDate))
            if (item.expiryDate > 4102415999000) {
                ssb.append(SimboxApp.getInstance().getString(R.string.activated))
            } else {
                val tip = front + expiryDate
                ssb.append(tip)
                val start = front.length
                val end = tip.length
                ssb.setSpan(
                    ForegroundColorSpan(getColor(SimboxApp.getInstance(), resColor)),
                    start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                )
            }
        }
        return ssb
    }

    /**
     * From API 23 the color is resolved against the context theme; older versions use the call
     * without a theme.
     */
    fun getColor(context: Context, @ColorRes id: Int): Int {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            context.resources.getColor(id, context.theme)
        } else {
            context.resources.getColor(id)
        }
    }

    /**
     * Emits true only when the box behind this SIM has a valid service. For every other state it
     * emits false and, as a side effect, opens DialogActivity (Activity context) or shows a toast
     * (any other context).
     */
    @JvmStatic
    fun isUserHasSubscriptionObservable(imsi: String?, context: Context): Observable<Boolean> {
        // Stored before the skip check, so showNotifyDialog can reuse the IMSI even when the check
        // is skipped.
        currentCallImsi = imsi
        // When this flag is set, the local check is bypassed and true is emitted at once.
        if (Constants.skipLocalSubscriptionCheck) {
            return Observable.just(true)
        }
        return checkBoxSubscriptionStateByImsi(imsi)
            .flatMap { state ->
                when (state) {
                    SubscriptionSate
                        .HAS_VALID -> {
                        return@flatMap Observable.just(true)
                    }
                    SubscriptionSate
                        .NOT_BUY -> {
                        // The dialog needs a known box IMEI, which checkBoxSubscriptionStateByImsi
                        // has just saved. Without one, only a log line is written.
                        if (context is Activity) {
                            if (!TextUtils.isEmpty(getCurentBoxImei())) {
                                mainHandler.post(Runnable {
                                    val bundle = Bundle()
                                    // The type string tells DialogActivity which of the three
                                    // non-valid states it is showing; the other branches pass
                                    // their own value.
                                    bundle.putString("type", "NOT_BUY")
                                    bundle.putString("imei", getCurentBoxImei()!!)
                                    ActivityUtils.startActivity(
                                        bundle,
                                        DialogActivity::
                                        class.java
                                    )
                                })
                            } else Timber.d("currentBoxImei = null")
                        } else {
                            ToastUtils.makeToastOnUIShort(
                                context
                                    .getString(R.string.user_has_not_valid_goods)
                            )
                        }
                        return@flatMap Observable.just(false)
                    }
                    SubscriptionSate
                        .NO_VALID_HAS_NOT_AVTIVATED -> {
                        if (context is Activity) {
                            if (!TextUtils.isEmpty(getCurentBoxImei())) {
                                mainHandler.post(Runnable {
                                    val bundle = Bundle()
                                    bundle.putString(
                                        "type",
                                        "NO_VALID_HAS_NOT_AVTIVATED"
                                    )
                                    bundle.putString("imei", getCurentBoxImei()!!)
                                    ActivityUtils.startActivity(
                                        bundle,
                                        DialogActivity::
                                        class.java
                                    )
                                })
                            } else Timber.d("currentBoxImei = null")
                        } else {
                            ToastUtils.makeToastOnUIShort(
                                context
                                    .getString(R.string.user_has_not_active_goods)
                            )
                        }
                        return@flatMap Observable.just(false)
                    }
                    SubscriptionSate
                        .NO_VALID_HAS_USED -> {
                        if (context is Activity) {
                            if (!TextUtils.isEmpty(getCurentBoxImei())) {
                                mainHandler.post(Runnable {
                                    val bundle = Bundle()
                                    bundle.putString(
                                        "type",
                                        "NO_VALID_HAS_USED"
                                    )
                                    bundle.putString("imei", getCurentBoxImei()!!)
                                    ActivityUtils.startActivity(
                                        bundle,
                                        DialogActivity::
                                        class.java
                                    )
                                })
                            } else Timber.d("currentBoxImei = null")
                        } else {
                            ToastUtils.makeToastOnUIShort(
                                context
                                    .getString(R.string.user_has_not_valid_goods)
                            )
                        }
                        return@flatMap Observable.just(false)
                    }
                }
                // Reached only for a code outside SubscriptionSate.
                return@flatMap Observable.just(false)
            }
            .compose(RxUtil.ioMain())
    }

    /**
     * Checks again with the last IMSI from isUserHasSubscriptionObservable and shows the matching
     * dialog or toast. HAS_VALID shows nothing.
     */
    fun showNotifyDialog(context: Context) {
        Timber.d("showNotifyDialog")
        // The disposable is not kept, so the stream runs to completion; errors are only printed.
        checkBoxSubscriptionStateByImsi(currentCallImsi).subscribe(object : Observer<Int> {
            override fun onSubscribe(d: Disposable) {
            }

            override fun onError(e: Throwable) {
                e.printStackTrace()
            }

            override fun onComplete() {
            }

            override fun onNext(state: Int) {
                when (state) {
                    SubscriptionSate
                        .HAS_VALID -> {
                    }
                    SubscriptionSate
                        .NOT_BUY -> {
                        // Unlike isUserHasSubscriptionObservable, the dialog is started directly
                        // in onNext, without posting to mainHandler.
                        if (context is Activity) {
                            if (!TextUtils.isEmpty(getCurentBoxImei())) {
                                val bundle = Bundle()
                                bundle.putString("type", "NOT_BUY")
                                bundle.putString("imei", getCurentBoxImei()!!)
                                ActivityUtils.startActivity(bundle, DialogActivity::class.java)
                            } else Timber.d("currentBoxImei = null")
                        } else {
                            ToastUtils.makeToastOnUIShort(
                                context
                                    .getString(R.string.user_has_not_valid_goods)
                            )
                        }
                    }
                    SubscriptionSate
                        .NO_VALID_HAS_NOT_AVTIVATED -> {
                        if (context is Activity) {
                            if (!TextUtils.isEmpty(getCurentBoxImei())) {
                                val bundle = Bundle()
                                bundle.putString("type", "NO_VALID_HAS_NOT_AVTIVATED")
                                bundle.putString("imei", getCurentBoxImei()!!)
                                ActivityUtils.startActivity(bundle, DialogActivity::class.java)
                            } else Timber.d("currentBoxImei = null")
                        } else {
                            ToastUtils.makeToastOnUIShort(
                                context
                                    .getString(R.string.user_has_not_active_goods)
                            )
                        }
                    }
                    SubscriptionSate
                        .NO_VALID_HAS_USED -> {
                        if (context is Activity) {
                            if (!TextUtils.isEmpty(getCurentBoxImei())) {
                                val bundle = Bundle()
                                bundle.putString("type", "NO_VALID_HAS_USED")
                                bundle.putString("imei", getCurentBoxImei()!!)
                                ActivityUtils.startActivity(bundle, DialogActivity::class.java)
                            } else Timber.d("currentBoxImei = null")
                        } else {
                            ToastUtils.makeToastOnUIShort(
                                context
                                    .getString(R.string.user_has_not_valid_goods)
                            )
                        }
                    }
                }
            }
        })
    }

    /**
     * Emits the SubscriptionSate code of the IMEI from the stored cache. A null IMEI emits 1, the
     * NOT_BUY value. No scheduler is applied here.
     */
    @JvmStatic
    fun checkBoxSubscriptionStateByImeiObservable(imei: String?): Observable<Int> {
        if (imei == null) return Observable.just(1)
        return Observable.just(imei)
            .map {
                val state = getDeviceServiceStateByImei(it)
                return@map if (state.state == null) {
                    1
                } else state.state!!
            }
    }

    /**
     * Rebuilds the state of every cached device from the subscription table and saves the list to
     * SPUtils, which the lookups read back later.
     */
    @JvmStatic
    fun refreshAllBoxServiceState() {
        val imeis = mutableListOf<String>()
        // Devices with a null or empty IMEI are skipped.
        DeviceManager.getCacheDevices().forEach {
            if (!it.imei.isNullOrEmpty()) {
                imeis.add(it.imei!!)
            }
        }
        // With no IMEIs, only the in-memory list is cleared.
        synchronized(deviceServiceStates) {
            if (imeis.isEmpty()) {
                deviceServiceStates.clear()
            } else {
                // States are collected in a temporary list first, so the shared list is replaced
                // in a single clear and addAll.
                val temp = mutableListOf<DeviceServiceState>()
                imeis.forEach {
                    val deviceServiceState = getDeviceServiceStatesByImei(it)
                    Timber.e("getDeviceServiceStatesByImeiObservable_deviceServiceState=$deviceServiceState")
                    if (deviceServiceState != null) {
                        temp.add(deviceServiceState)
                    }
                }
                deviceServiceStates.clear()
                deviceServiceStates.addAll(temp)
                saveDeviceServiceState()
            }
        }
    }

    /**
     * Turns an IMSI into the SubscriptionSate code of the box holding that SIM, and remembers that
     * box as the current one.
     */
    @JvmStatic
    private fun checkBoxSubscriptionStateByImsi(imsi: String?): Observable<Int> {
        return Observable.just("$imsi")
            .flatMap {
                // The test uses the parameter, since the emitted value turns null into the text
                // "null".
                if (imsi == null) {
                    return@flatMap Observable.just(1)
                }
                Timber.d("checkBoxSubscriptionStateByImsi   imsi = $imsi")
                var temp: String? = null
                // The last cached card with this IMSI decides the IMEI.
                CardInfoManager.getCacheCards().forEach {
                    if (it.imsi == imsi) {
                        temp = it.imei
                    }
                }
                temp
                    ?: return@flatMap Observable
                        .just(
                            1
                        )
                // Saved in memory and in SPUtils before the state lookup, so dialogs opened later
                // can read it through getCurentBoxImei.
                currentBoxImei = temp
                saveCurentBoxImei(currentBoxImei)
                Timber.d("checkBoxSubscriptionStateByImsi  imei = $temp")
                return@flatMap checkBoxSubscriptionStateByImeiObservable(temp)
            }
            .compose(RxUtil.ioMain())
    }

    /**
     * Values line up with those set in queryGoodsListVo and getBuySate: 1 for a VALID row, 2 for a
     * NOT_ACTIVATED row, 0 for neither. normal (-1) is the default until a state is set.
     */
    object ViewGoodsSate {
        const val notBuy = 0
        const val buyEdAndActivated = 1
        const val buyEdAndNotActivated = 2
        const val normal = -1
    }

    data class ViewGoodsVo(
        var currencyType: String? = null,
        var goodsId: String? = null,
        var goodsName: String? = null,
        var goodsPrice: String? = null,
        var pkDesc: String? = null,
        var state: Int? = ViewGoodsSate.normal,
        var checked: Boolean = false
    )

    @Synchronized
    @JvmStatic
    fun saveCurentBoxImei(imei: String?) {
        /**
         * The string template stores a null IMEI as the text "null".
         */
        SPUtils.put(CURRENT_BOX_IMEI, "$imei")
    }

    @Synchronized
    @JvmStatic
    fun getCurentBoxImei(): String? {
        // Falls back to SPUtils only while the memory copy is null or empty.
        if (TextUtils.isEmpty(currentBoxImei)) {
            currentBoxImei = SPUtils.getString(CURRENT_BOX_IMEI, "")
        }
        return currentBoxImei
    }

    @Synchronized
    @JvmStatic
    fun saveMarkSubscriptionDialogShow() {
        // The date uses the device default time zone, so the once-a-day mark rolls over at local
        // midnight.
        val simpleDateFormat = SimpleDateFormat("yyyyMMdd")
        val dateString = simpleDateFormat.format(Date())
        SPUtils.put(MARK_SUBSCRIPTION_DIALOG_SHOW, "$dateString")
    }

    @Synchronized
    @JvmStatic
    private fun getMarkSubscriptionDialogShow(): String {
        return SPUtils.getString(MARK_SUBSCRIPTION_DIALOG_SHOW, "")
    }

    /**
     * True when the stored mark equals today's yyyyMMdd string, meaning the dialog was already
     * marked as shown today.
     */
    @Synchronized
    @JvmStatic
    fun checkMarkSubscriptionDialogShow(): Boolean {
        val simpleDateFormat = SimpleDateFormat("yyyyMMdd")
        val dateString = simpleDateFormat.format(Date())
        return dateString == getMarkSubscriptionDialogShow()
    }

    @Synchronized
    @JvmStatic
    fun queryGoodsListVo(imei: String, observer: Observer<List<ViewGoodsVo>>) {
        SubscriptionService.queryGoodsListAndSave()
            .map {
                val goods = mutableListOf<ViewGoodsVo>()
                if (it.isEmpty()) {
                    return@map goods
                }
                for (item in it) {
                    val state0 = ViewGoodsVo()

                    var cursor: Cursor? = null
                    val states = mutableListOf<String>()
                    // Collects every non-INVALID state of this goods item for the IMEI. A null
                    // goodsId is queried as the text "null".
                    try {
                        val sql =
                            "select state from subscription" +
                                    " WHERE goodsId= ? AND " +
                                    "(imei= ?) " +
                                    " AND (state != 'INVALID')" +
                                    " ;"
                        cursor = DbHelper3.getInstance().databaseWrapper!!
                            .rawQuery(sql, arrayOf("${item.goodsId}", imei))
                        if (cursor != null && cursor.moveToNext()) {
                            do {
                                val state = cursor?.getString(cursor.getColumnIndex("state"))
                                if (!TextUtils.isEmpty(state)) {
                                    states.add(state!!)
                                }
                            } while (cursor.moveToNext())
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    } finally {
                        cursor?.close()
                    }
                    // VALID outranks NOT_ACTIVATED. For rows [NOT_ACTIVATED, VALID] the result is
                    // 1, whatever the row order.
                    if (states.contains("VALID")) {
                        state0.state = 1
                    } else if (states.contains("NOT_ACTIVATED")) {
                        state0.state = 2
                    } else {
                        state0.state = 0
                    }
                    state0.currencyType = item.currencyType
                    state0.goodsId = item.goodsId
                    state0.goodsName = item.goodsName
                    state0.goodsPrice = item?.goodsPrice
                    state0.pkDesc = item.attrMap?.get("pkDesc")

                    goods.add(state0)
                }
                return@map goods
            }.compose(RxUtil.ioMain())
            .subscribe(observer)
    }

    /**
     * Maps one row state to a ViewGoodsSate value: VALID gives 1, NOT_ACTIVATED gives 2, and null
     * or anything else gives 0.
     */
    private fun getBuySate(state: String?): Int {
        Timber.d("getBuySate")
        if (state == null) {
            return 0
        } else if ("VALID" == state) {
            return 1
        } else if ("NOT_ACTIVATED" == state) {
            return 2
        }
        return 0
    }

    /**
     * Same tagging as queryGoodsListVo, but for a goods list the caller already holds, and without
     * a network call.
     */
    @Synchronized
    @JvmStatic
    fun queryLocalGoodsListVo(
        imei: String,
        goods: List<ViewGoodsVo>,
        observer: Observer<List<ViewGoodsVo>>
    ) {
        Observable.just(imei)
            .map {
                val goods0 = ArrayList<ViewGoodsVo>()
                if (goods.isEmpty()) {
                    return@map goods0
                }
                for (item in goods) {
                    val state0 = ViewGoodsVo()

                    var cursor: Cursor? = null
                    var state: String? = null
                    try {
                        val sql =
                            "select state from subscription" +
                                    " WHERE goodsId= ? AND " +
                                    "(imei= ?) " +
                                    " AND (state != 'INVALID')" +
                                    " ;"
                        cursor = DbHelper3.getInstance().databaseWrapper!!
                            .rawQuery(sql, arrayOf("${item.goodsId}", imei))
                        // Only the last row's state survives the loop, so the row order decides.
                        // Rows [VALID, NOT_ACTIVATED] give 2 here, where queryGoodsListVo gives 1.
                        if (cursor != null) {
                            while (cursor.moveToNext()) {
                                state = cursor?.getString(cursor.getColumnIndex("state"))
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    } finally {
                        cursor?.close()
                    }

                    state0.state = getBuySate(state)
                    state0.currencyType = item.currencyType
                    state0.goodsId = item.goodsId
                    state0.goodsName = item.goodsName
                    state0.goodsPrice = item?.goodsPrice
                    state0.pkDesc = item.pkDesc

                    goods0.add(state0)
                }
                return@map goods0
            }.compose(RxUtil.ioMain())
            .subscribe(observer)
    }

    /**
     * Pending timer of queryUserServicesDelay, kept so a new call can cancel it.
     */
    private var queryUserServicesDelayDisposable: Disposable? = null
    /**
     * Debounces service refreshes: each call cancels the pending timer and starts a new one, so
     * only the last call within the delay runs the query.
     */
    fun queryUserServicesDelay(observer: Observer<List<QueryMemberShipVo>>?,
                               delay:Long = MEMBER_SYSTERM_OVER_TIME) {
        if (queryUserServicesDelayDisposable != null &&
            !queryUserServicesDelayDisposable!!.isDisposed) {
            queryUserServicesDelayDisposable!!.dispose()
        }
        // Observable.timer runs on the RxJava computation scheduler by default, so
        // queryUserServices is called on that thread.
        queryUserServicesDelayDisposable = Observable.timer(delay, TimeUnit.MILLISECONDS)
            .subscribe {
                queryUserServices(observer)
            }
    }

    @Synchronized
    @JvmStatic
    private fun queryUserServices(observer: Observer<List<QueryMemberShipVo>>?) {
        SubscriptionService.queryUserServicesAndSave(observer)
    }

    @Synchronized
    @JvmStatic
    fun renew(offerInstId: String, baseImei: String, observer: Observer<Result<Any>>) {
        SubscriptionService.renew(offerInstId, baseImei, observer)
    }

    @Synchronized
    @JvmStatic
    fun queryBalance(observer: Observer<Result<BalanceInfo>>) {
        SubscriptionService.queryBalance(observer)
    }

    fun showUserSubscriptionNotification(activity: Activity, intent: Intent) {
        SimboxNotificationManager.userSubscriptionComingExpiredNotification(activity, intent)
    }

    fun showUserSubscriptionNotificationOver(activity: Activity, intent: Intent) {
        SimboxNotificationManager.userSubscriptionComingExpiredNotificationOver(activity, intent)
    }

    fun cancelUserSubscriptionNotification() {
        SimboxNotificationManager.cancelUserSubscriptionComingExpiredNotification()
    }

    fun createDSDSOrder(
        goodsId: String,
        currencyType: String,
        payMethod: String,
        imei: String
    ): Observable<Result<OrderVo>> {
        return SubscriptionService.createDSDSOrderObservable(goodsId, currencyType, payMethod, imei)
            .map(RxUtil.filterResult())
            .compose(RxUtil.ioMain())
    }

    //////////////////////DeviceServiceState//////////////////////////////

    private const val DeviceServiceStateSPKey = "DeviceServiceStateSPKey"

    /**
     * Replaces the cache with a new list loaded from SPUtils and returns it. An empty or missing
     * stored value gives an empty list.
     */
    private fun getAllBoxServiceStates(): List<DeviceServiceState> {
        synchronized(deviceServiceStates) {
            deviceServiceStates = mutableListOf()
            val deviceServiceStateFromSp = getDeviceServiceStateFromSp()
            if (deviceServiceStateFromSp != null && deviceServiceStateFromSp.isNotEmpty()) {
                deviceServiceStates.addAll(deviceServiceStateFromSp)
            }
            return deviceServiceStates
        }
    }

    /**
     * The key is the user name plus a fixed suffix, so each user has a separate stored list.
     */
    private fun saveDeviceServiceState() {
        val spKey = UKSDKManager.getUserManager().userName + DeviceServiceStateSPKey
        val json = JSonUtil.toJsonString(deviceServiceStates)
        SPUtils.put(spKey, json)
    }

    /**
     * Returns null when nothing is stored for this user.
     */
    private fun getDeviceServiceStateFromSp(): MutableList<DeviceServiceState>? {
        val spKey = UKSDKManager.getUserManager().userName + DeviceServiceStateSPKey
        val json = SPUtils.getString(spKey, "")
        if (!TextUtils.isEmpty(json)) {
            return JSonUtil.jsonToList(json, DeviceServiceState::class.java)
        }
        return null
    }

    /**
     * Works out one IMEI's state from the subscription table as a cascade: a VALID row gives
     * HAS_VALID with that row as service; otherwise a NOT_ACTIVATED row gives
     * NO_VALID_HAS_NOT_AVTIVATED; otherwise any row gives NO_VALID_HAS_USED; otherwise NOT_BUY.
     */
    private fun getDeviceServiceStatesByImei(imei: String?): DeviceServiceState? {

        // An empty IMEI yields null, and refreshAllBoxServiceState leaves it out of the list.
        if (TextUtils.isEmpty(imei)) {
            return null
        }
        val state = DeviceServiceState()
        state.imei = imei
        // Starts as 1, the NOT_BUY value, until a query proves otherwise.
        state.state = 1
        state.service = null
        var cursor: Cursor? = null
        try {
            val sql =
                "select * from subscription" +
                        " where state = 'VALID' AND (imei= ?); "
            cursor = DbHelper3.getInstance().databaseWrapper!!.rawQuery(sql, arrayOf(imei))
            // Only the first VALID row returned is read into service.
            if (cursor.moveToNext()) {
                val queryMemberShipVo = QueryMemberShipVo()
                queryMemberShipVo.orderRelationId =
                    cursor?.getString(cursor!!.getColumnIndex("orderRelationId"))
                queryMemberShipVo.goodsId = cursor?.getString(cursor!!.getColumnIndex("goodsId"))
                queryMemberShipVo.goodsName =
                    cursor?.getString(cursor!!.getColumnIndex("goodsName"))
                queryMemberShipVo.goodsCode =
                    cursor?.getString(cursor!!.getColumnIndex("goodsCode"))
                queryMemberShipVo.state = cursor?.getString(cursor!!.getColumnIndex("state"))
                queryMemberShipVo.createDate =
                    cursor?.getString(cursor!!.getColumnIndex("createDate"))!!.toLong()
                queryMemberShipVo.effectiveDate =
                    cursor?.getString(cursor!!.getColumnIndex("effectiveDate"))!!.toLong()
                queryMemberShipVo.expiryDate =
                    cursor?.getString(cursor!!.getColumnIndex("expiryDate"))!!.toLong()
                queryMemberShipVo.imei = cursor?.getString(cursor!!.getColumnIndex("imei"))
                try {
                    val attrMapJson =
                        cursor?.getString(cursor!!.getColumnIndex("attrMap"))
                    if (!filterNull(attrMapJson).isNullOrEmpty()) {
                        val map0: MutableMap<String, String> = LinkedHashMap()
                        val map =
                            JSonUtil.jsonToMaps<String>(
                                attrMapJson
                            )
                        map0.putAll(map)
                        queryMemberShipVo.attrMap = map0
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    Timber.d("getDeviceServiceStatesByImei=" + e.message)
                }
                Timber.d("getDeviceServiceStatesByImei_queryMemberShipVo = $queryMemberShipVo")
                // Set only after every field has been read. If a date column fails to parse, the
                // catch leaves the state at NOT_BUY and the later queries still run.
                state.state = 2
                state.service = queryMemberShipVo
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Timber.d("getDeviceServiceStatesByImei=" + e.message)
        } finally {
            cursor?.close()
        }

        // The NOT_ACTIVATED query runs only when no VALID row was read.
        if (state.state != SubscriptionSate.HAS_VALID) {
            cursor = null
            try {
                val sql =
                    "select * from subscription" +
                            " where state = 'NOT_ACTIVATED' AND (imei= ?); "
                cursor = DbHelper3.getInstance().databaseWrapper!!.rawQuery(sql, arrayOf(imei))
                if (cursor.moveToNext()) {
                    state.state = SubscriptionSate.NO_VALID_HAS_NOT_AVTIVATED
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                cursor?.close()
            }

            // Reached only with neither a VALID nor a NOT_ACTIVATED row. Any remaining row, for
            // example only INVALID ones with count 2, gives NO_VALID_HAS_USED.
            if (state.state != SubscriptionSate.NO_VALID_HAS_NOT_AVTIVATED) {
                cursor = null
                try {
                    val sql =
                        "select * from subscription" +
                                " where imei= ?; "
                    cursor = DbHelper3.getInstance().databaseWrapper!!.rawQuery(sql, arrayOf(imei))
                    if (cursor!!.count != 0) {
                        state.state = SubscriptionSate.NO_VALID_HAS_USED
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    cursor?.close()
                }
            }
        }
        return state
    }

    //永久套餐
    fun isForeverService(imei: String?): Boolean {
        if (TextUtils.isEmpty(imei)) {
            Timber.d("isForeverService imei =$imei")
            return false
        }
        // Reads the stored cache, so the result follows the last refreshAllBoxServiceState.
        val state = getDeviceServiceStateByImei(imei!!)
        // A service counts as forever only when the state is HAS_VALID and its expiryDate is past
        // the same fixed limit that getSpanner uses.
        val isForever = state.state == UserSubscriptionUtil.SubscriptionSate.HAS_VALID
                && state.service!!.expiryDate > 4102415999000
        Timber.d(
            "isForeverService isForever =$isForever , " +
                    "state.state =${state.state} " +
                    ",state.service!!.expiryDate = ${state?.service?.expiryDate}"
        )
        return isForever
    }
}

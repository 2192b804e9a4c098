/*
 * Backs the detail screen of intercepted calls for one number: it loads each matching call with
 * its card info and offers copy, dial and message actions on a chosen row. The query runs on the
 * io scheduler, and results come back on the main thread through queryInterceptionDialSuccess.
 * From onCreate to onDestroy it is on the event bus, and it reloads through the view only for
 * events about the number held in normalizedNumber.
 */
package com.ixvonia.simbox.presenter

import android.os.Bundle

import com.raizlabs.android.dbflow.rx2.language.RXSQLite
import com.raizlabs.android.dbflow.sql.language.SQLOperator
import com.raizlabs.android.dbflow.sql.language.SQLite
import com.raizlabs.android.dbflow.sql.language.property.IProperty
import com.raizlabs.android.dbflow.sql.queriable.ModelQueriable
import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.R
import com.ixvonia.simbox.dbflow.models.CardInfoModel
import com.ixvonia.simbox.dbflow.models.CardInfoModel_Table
import com.ixvonia.simbox.dbflow.models.InterceptionDialModel
import com.ixvonia.simbox.dbflow.models.InterceptionDialModel_Table
import com.ixvonia.simbox.dbflow.querymodels.QueryInterceptionDialItemModel
import com.ixvonia.simbox.events.OnReceiveInterceptionDial
import com.ixvonia.simbox.mvp.RxPresenter
import com.ixvonia.simbox.util.ActivityUtils
import com.ixvonia.simbox.util.ClipboardUtils
import com.ixvonia.simbox.util.EventBusUtil
import com.ixvonia.simbox.util.SharedPreferencesUtils
import com.ixvonia.simbox.util.ToastUtils
import com.ixvonia.simbox.util.Utils
import com.ixvonia.simbox.view.activity.CallActivity
import com.ixvonia.simbox.view.activity.InterceptionDialActivity
import com.ixvonia.simbox.view.activity.MessageChatActivity

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class InterceptionDialPresenter: RxPresenter<InterceptionDialActivity>() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBusUtil.register(this)
    }

    /**
     * This is matched against incoming events. The class never assigns it, and while it is null
     * only events whose normalizedNumber is also null match.
     */
    var normalizedNumber: String? = null

    fun queryInterceptionDial(imsi: String?, normalizedNumber: String?) {
        // The query runs only when both imsi and normalizedNumber are non-empty; otherwise it
        // returns after logging, without showing loading.
        if (imsi.isNullOrEmpty()) {
            Timber.e("InterceptionMessagePresenter queryInterceptionDial imsi is null or empty")
            return
        }
        if (normalizedNumber.isNullOrEmpty()) {
            Timber.e("InterceptionMessagePresenter queryInterceptionDial normalizedNumber is null or empty")
            return
        }
        // Unlike the grouped list, each call is its own row here. Calls with interceptionType 0
        // are left out, and calls with no matching card still appear because the join is outer.
        Timber.d("InterceptionMessagePresenter queryInterceptionDial start")
        // Intercepted calls for one number with their card info, newest first
        val disposable = RXSQLite.rx(SQLite.select()
                .from(InterceptionDialModel::class.java)
                .leftOuterJoin<CardInfoModel>(CardInfoModel::class.java)
                .using(CardInfoModel_Table.imsi as IProperty<*>)
                .where(InterceptionDialModel_Table.interceptionType.notEq(0) as SQLOperator)
                .and(InterceptionDialModel_Table.normalizedNumber.eq(normalizedNumber) as SQLOperator)
                .orderBy(InterceptionDialModel_Table.startTime as IProperty<*>, false) as ModelQueriable<Any?>)
                .queryCustomList(QueryInterceptionDialItemModel::class.java)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    view?.showLoading(false)
                }
                .doFinally {
                    // doFinally hides loading after success, error or disposal, so the indicator
                    // shown in doOnSubscribe does not stay up.
                    view?.hideLoading()
                }
                .subscribe({
                    view?.queryInterceptionDialSuccess(it)
                }, {
                    // Errors are only logged, so the view keeps whatever list it already shows.
                    Timber.d("InterceptionDialPresenter queryInterceptionDial error ,message = ${it.message}")
                })
        addSubscribe(disposable)
    }

    /**
     * 复制号码
     */
    fun copyNumber(item: QueryInterceptionDialItemModel?) {
        // Nothing is copied and no toast appears when the item or its number is null.
        item?.number?.run {
            ClipboardUtils.copyText(this)
            ToastUtils.showShort(R.string.copy_clipe_ok)
        }
    }

    /**
     * Starts CallActivity in dial mode with the item's imsi and number. A null item still opens
     * the screen, with null extras.
     */
    fun dialNumber(item: QueryInterceptionDialItemModel?) {
        SharedPreferencesUtils.putBoolean(Utils.getApp(), "isCallEnd", false)
        val bundle = Bundle()
        bundle.putInt("CURRENT_DIAL_TYPE", CallActivity.Type.DIAL)
        bundle.putString("CURRENT_DIAL_IMSI", item?.imsi)
        bundle.putString("CURRENT_DIAL_NUM", item?.number)
        ActivityUtils.startActivity(bundle, CallActivity::class.java)
        Timber.d("InterceptionDialPresenter dialNumber  即将启动通话界面")
    }

    /**
     * Opens the chat screen for the item's number with cardStatus and isForward set to true. As
     * with dialNumber, a null item gives null string extras.
     */
    fun sendMessage(item: QueryInterceptionDialItemModel?) {
        val bundle = Bundle()
        bundle.putString("imsi", item?.imsi)
        bundle.putString("number", item?.number)
        bundle.putString("countryCode", item?.countryCode)
        bundle.putBoolean("cardStatus", true)
        bundle.putBoolean("isForward", true)
        ActivityUtils.startActivity(bundle, MessageChatActivity::class.java)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiveNewInterceptionMessage(dial: OnReceiveInterceptionDial) {
        Timber.d("InterceptionDialPresenter receive OnReceiveInterceptionDial")
        // This uses Kotlin string equality, so events for other numbers are ignored and this
        // screen reloads only for its own number.
        if (normalizedNumber == dial.normalizedNumber) {
            view?.queryInterceptionDial()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusUtil.unregister(this)
    }
}

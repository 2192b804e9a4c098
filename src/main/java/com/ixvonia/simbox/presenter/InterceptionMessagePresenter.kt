/*
 * Drives the screen that lists intercepted messages from one normalized number. It loads those
 * messages from the database, dials the number, and opens either the contact detail or the
 * unknown-number path. The presenter stays registered on the event bus from onCreate to onDestroy.
 * While registered, a new intercepted message reloads the list only when its normalizedNumber
 * matches the field held here, and a SIM refresh event redraws the activity's bottom view. Query
 * results reach the activity on the main thread through queryInterceptionMessageSuccess.
 */
package com.ixvonia.simbox.presenter

import android.content.Context
import android.os.Bundle

import com.raizlabs.android.dbflow.rx2.language.RXSQLite
import com.raizlabs.android.dbflow.sql.language.SQLite
import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.dbflow.models.InterceptionMessageModel
import com.ixvonia.simbox.dbflow.models.InterceptionMessageModel_Table
import com.ixvonia.simbox.events.OnReceiveInterceptionMessage
import com.ixvonia.simbox.events.OnSimRefresh
import com.ixvonia.simbox.mvp.RxPresenter
import com.ixvonia.simbox.util.ActivityUtils
import com.ixvonia.simbox.util.EventBusUtil
import com.ixvonia.simbox.util.JumpUtils
import com.ixvonia.simbox.util.LogUtils
import com.ixvonia.simbox.util.SharedPreferencesUtils
import com.ixvonia.simbox.util.Utils
import com.ixvonia.simbox.view.activity.CallActivity
import com.ixvonia.simbox.view.activity.ContactDetail2Activity
import com.ixvonia.simbox.view.activity.InterceptionMessageActivity

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class InterceptionMessagePresenter : RxPresenter<InterceptionMessageActivity>() {

    /**
     * Compared with == against each incoming event's normalizedNumber; while it is null, only
     * events whose normalizedNumber is also null cause a reload.
     */
    var normalizedNumber: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBusUtil.register(this)
    }

    /**
     * Both arguments must be non-null and non-empty, or the call only logs and returns. imsi only
     * gates the call. The query selects every column and filters by normalizedNumber and a nonzero
     * interceptionType.
     */
    fun queryInterceptionMessage(imsi: String?, normalizedNumber: String?) {
        if (imsi == null || imsi.isEmpty()) {
            Timber.e("InterceptionMessagePresenter queryInterceptionMessage imsi is null or empty")
            return
        }
        if (normalizedNumber == null || normalizedNumber.isEmpty()) {
            Timber.e("InterceptionMessagePresenter queryInterceptionMessage normalizedNumber is null or empty")
            return
        }
        Timber.d("InterceptionMessagePresenter queryInterceptionMessage start")
        val disposable = RXSQLite.rx(
                SQLite.select(
                        *InterceptionMessageModel_Table.ALL_COLUMN_PROPERTIES
                )
                        .from(InterceptionMessageModel::class.java)
                        .where(InterceptionMessageModel_Table.interceptionType.notEq(0))
                        .and(InterceptionMessageModel_Table.normalizedNumber.eq(normalizedNumber))
        ).queryList()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { getView()?.showLoading(false) }
                .doFinally { getView()?.hideLoading() }
                .subscribe(Consumer {
                    Timber.d("InterceptionMessagePresenter queryInterceptionMessage success ")
                    getView()?.queryInterceptionMessageSuccess(it)
                }, Consumer {
                    // On error only a log line is written; doFinally still hides the loading
                    // indicator, and the activity receives no callback.
                    Timber.d("InterceptionMessagePresenter queryInterceptionMessage error ,message = " + it.message)
                })
        addSubscribe(disposable)
    }

    /**
     * Returns without launching anything when imsi or number is null or empty.
     */
    fun dialNumber(imsi: String?, number: String?) {
        if (imsi == null || imsi.isEmpty()) {
            Timber.e("InterceptionMessagePresenter dialNumber imsi is null or empty")
            return
        }
        if (number == null || number.isEmpty()) {
            Timber.e("InterceptionMessagePresenter dialNumber number is null or empty")
            return
        }
        // The stored isCallEnd flag is set to false before CallActivity is launched with the DIAL
        // type, imsi and number under the bundle keys below.
        SharedPreferencesUtils.putBoolean(Utils.getApp(), "isCallEnd", false)
        val bundle = Bundle()
        bundle.putInt("CURRENT_DIAL_TYPE", CallActivity.Type.DIAL)
        bundle.putString("CURRENT_DIAL_IMSI", imsi)
        bundle.putString("CURRENT_DIAL_NUM", number)
        ActivityUtils.startActivity(bundle, CallActivity::class.java)
        Timber.d("InterceptionDialPresenter dialNumber  即将启动通话界面")
    }

    fun turnToConcact(context: Context, number: String?, contactKey: String?,
                      imsi: String?, normalizedNumber: String?, countryCode: String?, isOffline: Boolean) {
        LogUtils.d("contactKey = $contactKey")
        // A null or empty contactKey routes to JumpUtils with the view's mContext rather than the
        // context parameter. Otherwise ContactDetail2Activity is opened with the key under TAGID.
        if (contactKey == null || contactKey.isEmpty()) {
            JumpUtils.setOnClickItemContactKeyisNullOrEmptyPhoneNumberInfo(getView()?.mContext, normalizedNumber, number, countryCode = countryCode, imsi = imsi, isOffline = isOffline)
        } else {
            val bundle = Bundle()
            bundle.putSerializable(ContactDetail2Activity.TAGID, contactKey)
            bundle.putString("imsi", imsi)
            bundle.putString("dialNumber", number)
            bundle.putBoolean("isOffline", isOffline)

            // isOffline is stored twice, under the literal isOffline key and under
            // IS_OFFLINE_CARD.
            bundle.putBoolean(ContactDetail2Activity.IS_OFFLINE_CARD, isOffline)
            ActivityUtils.startActivity(bundle, ContactDetail2Activity::class.java)
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiveNewInterceptionMessage(message: OnReceiveInterceptionMessage) {
        Timber.d("InterceptionMessagePresenter receive OnReceiveInterceptionMessage")

        // Events for other numbers are ignored, so an open conversation reloads only for its own
        // sender.
        if (normalizedNumber == message.normalizedNumber) {
            getView()?.queryInterceptionMessage()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiveOnSimRefresh(data: OnSimRefresh) {
        getView()?.run {
            refreshBottomView()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusUtil.unregister(this)
    }
}

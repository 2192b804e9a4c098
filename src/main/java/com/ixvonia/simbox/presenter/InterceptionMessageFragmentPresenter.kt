/*
 * Loads the intercepted-message list for the interception fragment, one row per sender, and
 * reloads it when a new intercepted message arrives. The presenter registers on the event bus in
 * onCreate and unregisters in onDestroy, so receiveNewInterceptionMessage only fires between those
 * two calls. queryInterceptionMessage runs a grouped DBFlow query on the IO scheduler and delivers
 * the list to the fragment on the main thread. It then switches the fragment's state manager
 * between an empty state and the core list state.
 */
package com.ixvonia.simbox.presenter

import android.os.Bundle

import com.raizlabs.android.dbflow.rx2.language.RXSQLite
import com.raizlabs.android.dbflow.sql.language.Method
import com.raizlabs.android.dbflow.sql.language.NameAlias
import com.raizlabs.android.dbflow.sql.language.SQLite
import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.dbflow.models.CardContactModel
import com.ixvonia.simbox.dbflow.models.CardContactModel_Table
import com.ixvonia.simbox.dbflow.models.CardInfoModel
import com.ixvonia.simbox.dbflow.models.CardInfoModel_Table
import com.ixvonia.simbox.dbflow.models.ContactModel
import com.ixvonia.simbox.dbflow.models.ContactModel_Table
import com.ixvonia.simbox.dbflow.models.InterceptionMessageModel
import com.ixvonia.simbox.dbflow.models.InterceptionMessageModel_Table
import com.ixvonia.simbox.dbflow.models.PhoneModel
import com.ixvonia.simbox.dbflow.models.PhoneModel_Table
import com.ixvonia.simbox.dbflow.querymodels.QueryInterceptionMessageGroupModel
import com.ixvonia.simbox.events.OnReceiveInterceptionMessage
import com.ixvonia.simbox.mvp.RxPresenter
import com.ixvonia.simbox.util.EventBusUtil
import com.ixvonia.simbox.util.LogUtils
import com.ixvonia.simbox.view.fragment.InterceptionMessageFragment

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class InterceptionMessageFragmentPresenter : RxPresenter<InterceptionMessageFragment>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBusUtil.register(this)
    }

    /**
     * The parent activity's loading indicator is shown on subscribe and hidden in doFinally, which
     * runs after success, error or disposal. Rows are ordered by the time column descending,
     * because orderBy is passed false.
     */
    fun queryInterceptionMessage() {
        // max(time) and count(rowid) are aliased to time and count, so each row for a
        // normalizedNumber carries its latest time and message count; three messages at times 10,
        // 20 and 30 yield one row with time 30 and count 3. Subquery B joins PhoneModel to
        // ContactModel and CardContactModel on contactKey, keeps only non-null contactName rows
        // and groups by normalizedNumber, so each number matches at most one B row. Through the
        // left joins, numbers with no named contact still appear, with null contactKey and
        // contactName. Messages whose number equals one fixed sender label are excluded before
        // grouping.
        val disposable = RXSQLite.rx(
                SQLite.select(
                        InterceptionMessageModel_Table.imsi.withTable(),
                        InterceptionMessageModel_Table.isRead.withTable(),
                        InterceptionMessageModel_Table.text.withTable(),
                        InterceptionMessageModel_Table.number.withTable(),
                        InterceptionMessageModel_Table.countryCode.withTable(),
                        InterceptionMessageModel_Table.normalizedNumber.withTable(),
                        InterceptionMessageModel_Table.token.withTable(),
                        InterceptionMessageModel_Table.rowid.withTable(),
                        PhoneModel_Table.contactKey.withTable(NameAlias.of("B")),
                        ContactModel_Table.contactName.withTable(NameAlias.of("B")),
                        CardInfoModel_Table.cardName.withTable(),
                        CardInfoModel_Table.phone.withTable(),
                        Method.max(InterceptionMessageModel_Table.time.withTable()).`as`("time"),
                        Method.count(InterceptionMessageModel_Table.rowid.withTable()).`as`("count")
                ).from(InterceptionMessageModel::class.java)
                        .leftOuterJoin(
                                SQLite.select().from(PhoneModel::class.java)
                                        .leftOuterJoin(ContactModel::class.java)
                                        .using(ContactModel_Table.contactKey)
                                        .leftOuterJoin(CardContactModel::class.java)
                                        .using(CardContactModel_Table.contactKey)
                                        .where(ContactModel_Table.contactName.withTable().isNotNull())
                                        .groupBy(InterceptionMessageModel_Table.normalizedNumber)
                        ).`as`("B")
                        .using(InterceptionMessageModel_Table.normalizedNumber)
                        .leftOuterJoin(CardInfoModel::class.java)
                        .using(InterceptionMessageModel_Table.imsi)
                        .where(InterceptionMessageModel_Table.number.withTable().notEq("GlocalMe Call"))
                        .groupBy(
                                InterceptionMessageModel_Table.normalizedNumber.withTable()
                        ).orderBy(InterceptionMessageModel_Table.time.withTable(), false)
        ).queryCustomList(
                QueryInterceptionMessageGroupModel::class.java
        )
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { getView()?.parentActivity?.showLoading(false) }
                .doFinally { getView()?.parentActivity?.hideLoading() }
                .subscribe(Consumer {
                    LogUtils.d(it)
                    getView()?.run {
                        queryInterceptionMessageSuccess(it)
                    }
                    // The list reaches the fragment first. The state switch follows:
                    // EmptyInterceptionState for an empty list, CoreState otherwise.
                    if (it.isEmpty()) {
                        getView()?.stateManager?.showState("EmptyInterceptionState")
                    } else {
                        getView()?.stateManager?.showState("CoreState")
                    }
                }, Consumer {
                    Timber.d("queryInterceptionMessage error , message = " + it.message)
                    // A failed query is shown the same way as an empty result.
                    getView()?.stateManager?.showState("EmptyInterceptionState")

                })
        addSubscribe(disposable)
    }


    /**
     * A new intercepted message from any number triggers a full reload through the fragment's
     * queryMessage, delivered on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiveNewInterceptionMessage(message: OnReceiveInterceptionMessage) {
        Timber.d("InterceptionMessageFragmentPresenter receive OnReceiveInterceptionMessage")
        getView()?.queryMessage()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusUtil.unregister(this)
    }
}

/*
 * Loads intercepted calls grouped by number for an InterceptionDialFragment and reloads them when
 * a new interception event arrives. queryInterceptionDial runs a DBFlow query on the io scheduler
 * and delivers the rows on the main thread. It then switches the fragment's state view between the
 * list and an empty state. The presenter is on the event bus between onCreate and onDestroy, and
 * its event handler passes the reload to the view.
 */
package com.ixvonia.simbox.presenter

import android.os.Bundle

import com.raizlabs.android.dbflow.rx2.language.RXSQLite
import com.raizlabs.android.dbflow.sql.language.Method
import com.raizlabs.android.dbflow.sql.language.NameAlias
import com.raizlabs.android.dbflow.sql.language.SQLOperator
import com.raizlabs.android.dbflow.sql.language.SQLite
import com.raizlabs.android.dbflow.sql.language.property.IProperty
import com.raizlabs.android.dbflow.sql.queriable.ModelQueriable
import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.dbflow.models.CardContactModel
import com.ixvonia.simbox.dbflow.models.CardContactModel_Table
import com.ixvonia.simbox.dbflow.models.CardInfoModel
import com.ixvonia.simbox.dbflow.models.CardInfoModel_Table
import com.ixvonia.simbox.dbflow.models.ContactModel
import com.ixvonia.simbox.dbflow.models.ContactModel_Table
import com.ixvonia.simbox.dbflow.models.InterceptionDialModel
import com.ixvonia.simbox.dbflow.models.InterceptionDialModel_Table
import com.ixvonia.simbox.dbflow.models.InterceptionMessageModel_Table
import com.ixvonia.simbox.dbflow.models.PhoneModel
import com.ixvonia.simbox.dbflow.models.PhoneModel_Table
import com.ixvonia.simbox.dbflow.querymodels.QueryInterceptionDialGroupModel
import com.ixvonia.simbox.events.OnReceiveInterceptionDial
import com.ixvonia.simbox.mvp.RxPresenter
import com.ixvonia.simbox.util.EventBusUtil
import com.ixvonia.simbox.util.LogUtils
import com.ixvonia.simbox.view.activity.InterceptionRecordActivity
import com.ixvonia.simbox.view.fragment.InterceptionDialFragment

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class InterceptionDialFragmentPresenter : RxPresenter<InterceptionDialFragment>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must stay paired with the unregister in onDestroy, or events would keep reaching
        // this presenter after its view is gone.
        EventBusUtil.register(this)
    }

    /**
     * Each result row sums up one normalizedNumber: startTime is its latest call and count is how
     * many of its calls have a startTime, so calls at times 10, 20 and 30 from one number give one
     * row with startTime 30 and count 3. Subquery B keeps phone rows that have a contact name, one
     * per normalizedNumber, and the outer join keeps numbers with no contact, whose name is then
     * null. Rows with interceptionType 0 and rows whose number equals the fixed label are left
     * out. Loading is shown on the parent InterceptionRecordActivity, and doFinally hides it after
     * success, error or disposal.
     */
    fun queryInterceptionDial() {
        // Intercepted calls grouped by number, joined with contact name (alias B) and card info, newest first
        val disposable = RXSQLite.rx(SQLite.select(
                InterceptionDialModel_Table.imsi.withTable(),
                InterceptionDialModel_Table.isRead.withTable(),
                InterceptionDialModel_Table.number.withTable(),
                InterceptionDialModel_Table.countryCode.withTable(),
                InterceptionDialModel_Table.normalizedNumber.withTable(),
                InterceptionDialModel_Table.token.withTable(),
                PhoneModel_Table.contactKey.withTable(NameAlias.of("B")),
                ContactModel_Table.contactName.withTable(NameAlias.of("B")),
                CardInfoModel_Table.cardName.withTable(),
                CardInfoModel_Table.phone.withTable(),
                Method.max(InterceptionDialModel_Table.startTime.withTable()).`as`("startTime"),
                Method.count(InterceptionDialModel_Table.startTime.withTable()).`as`("count"))
                .from(InterceptionDialModel::class.java)
                .leftOuterJoin(SQLite.select()
                        .from(PhoneModel::class.java)
                        .leftOuterJoin<ContactModel>(ContactModel::class.java)
                        .using(ContactModel_Table.contactKey as IProperty<*>)
                        .leftOuterJoin<CardContactModel>(CardContactModel::class.java)
                        .using(CardContactModel_Table.contactKey as IProperty<*>)
                        .where(*arrayOf<SQLOperator>(ContactModel_Table.contactName.withTable().isNotNull as SQLOperator))
                        .groupBy(InterceptionDialModel_Table.normalizedNumber as IProperty<*>)).`as`("B")
                .using(InterceptionDialModel_Table.normalizedNumber as IProperty<*>)
                .leftOuterJoin<CardInfoModel>(CardInfoModel::class.java)
                .using(InterceptionMessageModel_Table.imsi as IProperty<*>)
                .where(InterceptionDialModel_Table.number.withTable().notEq("GlocalMe Call") as SQLOperator)
                .and(InterceptionDialModel_Table.interceptionType.notEq(0) as SQLOperator)
                .groupBy(InterceptionDialModel_Table.normalizedNumber.withTable() as IProperty<*>)
                .orderBy(InterceptionDialModel_Table.startTime.withTable() as IProperty<*>, false) as ModelQueriable<Any?>)
                .queryCustomList(QueryInterceptionDialGroupModel::class.java)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    (view?.parentActivity as InterceptionRecordActivity?)?.showLoading(false)
                }
                .doFinally {
                    (view?.parentActivity as InterceptionRecordActivity?)?.hideLoading()
                }
                .subscribe({
                    LogUtils.d(it)
                    // The list is passed to the view before the state switch, so an empty list
                    // still reaches it.
                    view?.queryInterceptionDialSuccess(it)
                    if (it.isEmpty()) {
                        view?.stateManager?.showState("EmptyInterceptionState")
                    } else {
                        view?.stateManager?.showState("CoreState")
                    }
                }, {
                    // A failed query shows the same empty state as a query with no rows, and the
                    // error is only logged.
                    view?.stateManager?.showState("EmptyInterceptionState")
                    Timber.d("queryInterceptionDial error , message = ${it.message}")
                })
        addSubscribe(disposable)
    }


    /**
     * Any OnReceiveInterceptionDial triggers a reload, whatever its number, because the grouped
     * list covers every number. It is delivered on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiveNewInterceptionMessage(dial: OnReceiveInterceptionDial) {
        Timber.d("InterceptionDialFragmentPresenter receive OnReceiveInterceptionDial")
        view?.queryInterceptionDial()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusUtil.unregister(this)
    }
}

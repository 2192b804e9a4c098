/*
 * Loads the collected (isCollect) messages of one SIM identity for MessageCollectsActivity. A
 * single DBFlow query joins each message to contact data for its normalized number, maps rows to
 * CollectMessageModel and runs through RXSQLite as an observable. The view shows a loading
 * indicator on subscribe, hides it when the chain ends either way, and receives the list on
 * success.
 */
package com.ixvonia.simbox.presenter

import com.raizlabs.android.dbflow.rx2.language.RXSQLite
import com.raizlabs.android.dbflow.sql.language.NameAlias
import com.raizlabs.android.dbflow.sql.language.SQLite
import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.business.util.RxUtil
import com.ixvonia.simbox.dbflow.models.CardContactModel
import com.ixvonia.simbox.dbflow.models.CardContactModel_Table
import com.ixvonia.simbox.dbflow.models.ContactModel
import com.ixvonia.simbox.dbflow.models.ContactModel_Table
import com.ixvonia.simbox.dbflow.models.MessageModel
import com.ixvonia.simbox.dbflow.models.MessageModel_Table
import com.ixvonia.simbox.dbflow.models.PhoneModel
import com.ixvonia.simbox.dbflow.models.PhoneModel_Table
import com.ixvonia.simbox.dbflow.querymodels.CollectMessageModel
import com.ixvonia.simbox.mvp.RxPresenter
import com.ixvonia.simbox.util.LogUtils
import com.ixvonia.simbox.view.activity.MessageCollectsActivity

class MessageCollectsPresenter : RxPresenter<MessageCollectsActivity>() {
    fun queryCollectMessage(imsi: String?) {
        // A null imsi logs and returns before the loading indicator is shown.
        if(imsi == null) {
            Timber.d("MessageCollectsPresenter queryCollectMessage imsi is null")
            return
        }

        // B is a subquery of phones with their contacts, limited to card contacts of this imsi and
        // grouped by normalized number so that each message matches at most one B row. The left
        // outer join keeps messages with no matching contact, whose contactKey and contactName
        // then come back null. Only collected messages of this imsi are kept, ordered by time with
        // ascending false, so newest first.
        val disposable =
            RXSQLite.rx(SQLite.select(
                MessageModel_Table.isCollect,
                MessageModel_Table.text,
                MessageModel_Table.countryCode.withTable(),
                MessageModel_Table.number.withTable(),
                MessageModel_Table.normalizedNumber.withTable(),
                MessageModel_Table.time.withTable(),
                MessageModel_Table.imsi.withTable(),
                MessageModel_Table.rowid.withTable(),
                PhoneModel_Table.contactKey.withTable(NameAlias.of("B")),
                ContactModel_Table.contactName.withTable(NameAlias.of("B"))
            )
                .from(MessageModel::class.java)
                .leftOuterJoin(
                    SQLite
                        .select()
                        .from(PhoneModel::class.java)
                        .leftOuterJoin(ContactModel::class.java)
                        .using(ContactModel_Table.contactKey)
                        .leftOuterJoin(CardContactModel::class.java)
                        .using(CardContactModel_Table.contactKey)
                        .where(CardContactModel_Table.imsi.eq(imsi))
                        .groupBy(MessageModel_Table.normalizedNumber)
                )
                .`as`("B")
                .using(MessageModel_Table.normalizedNumber)
                .where(MessageModel_Table.isCollect.eq(true))
                .and(MessageModel_Table.imsi.withTable().eq(imsi))
                .orderBy(MessageModel_Table.time, false))
                .queryCustomList(CollectMessageModel::class.java)
                .toObservable()
                .compose(RxUtil.ioMain())
                .doOnSubscribe { t ->
                    view?.showLoading(false)
                }
                .doFinally {
                    // 结束显示
                    view?.hideLoading()
                }
               .subscribe({ r ->
                    if (r != null) {
                        // A non-null list is logged with its size before it goes to the view; a
                        // null result is only logged and the view gets nothing.
                        LogUtils.d(r, r.size)
                        view?.queryCollectMessageSuccess(r)
                    } else {
                        Timber.d("SimCardSettingPresenter queryDeviceInfo result is null")
                    }
                }, { e ->
                    Timber.d("SimCardSettingPresenter queryDeviceInfo error, message = ${e.message}")
                })
        // Handing the disposable to addSubscribe ties the query to the presenter's subscriptions.
        addSubscribe(disposable)
    }

}

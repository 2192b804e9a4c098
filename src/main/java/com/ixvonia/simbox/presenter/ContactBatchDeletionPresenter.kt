/*
 * Drives bulk deletion of a card's contacts. loadContacts checks whether the card identified by
 * imsi has contacts and, if so, shows the content and loads the index letters through
 * getAlphabetArray. The two batchDeletionContact overloads delete either a chosen set of contacts
 * or by imsi alone. On both success and failure they broadcast an updateContact event. Rx
 * subscriptions are registered with addSubscribe.
 */
package com.ixvonia.simbox.presenter

import android.util.SparseArray

import com.raizlabs.android.dbflow.kotlinextensions.from
import com.raizlabs.android.dbflow.sql.language.CursorResult
import com.raizlabs.android.dbflow.sql.language.Join
import com.raizlabs.android.dbflow.sql.language.NameAlias
import com.raizlabs.android.dbflow.sql.language.SQLite
import com.raizlabs.android.dbflow.structure.database.transaction.QueryTransaction
import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.R
import com.ixvonia.simbox.dbflow.manager.ContactsManager
import com.ixvonia.simbox.dbflow.models.CardContactModel
import com.ixvonia.simbox.dbflow.models.CardContactModel_Table
import com.ixvonia.simbox.dbflow.models.ContactModel
import com.ixvonia.simbox.dbflow.models.ContactModel_Table
import com.ixvonia.simbox.dbflow.querymodels.AllTagsModelAlphabetArray
import com.ixvonia.simbox.events.FireGlobalEvent
import com.ixvonia.simbox.mvp.RxPresenter
import com.ixvonia.simbox.util.EventBusUtil
import com.ixvonia.simbox.util.LogUtils
import com.ixvonia.simbox.util.ToastUtils
import com.ixvonia.simbox.view.activity.ContactBatchDeletionActivity

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ContactBatchDeletionPresenter : RxPresenter<ContactBatchDeletionActivity>() {

    /**
     * hasContactNumbers runs on the io scheduler and its count is handled on the main thread. A
     * count of zero or less shows the empty state, and getAlphabetArray is called only when
     * contacts exist.
     */
    fun loadContacts(imsi: String) {
        val disposable = ContactsManager.hasContactNumbers(imsi)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ haveContact ->
                if (haveContact > 0) {
                    view?.showContentView()
                    getAlphabetArray(imsi);
                } else {
                    view?.showEmpty()
                }
            }, {
                view?.showError(it.message.toString())
                Timber.e("hasContacts:${it.message}")
            })
        addSubscribe(disposable)
    }

    /**
     * Selects the distinct spellFirstChar values of contacts joined by contactKey to card contacts
     * whose imsi equals cardImsi, ordered ascending by sortKey, so the letters follow contact sort
     * order. The where clause on B drops rows with no card-contact match despite the left outer
     * join. The view always receives a list, which is empty when no rows come back.
     */
    fun getAlphabetArray(cardImsi: String) {
        val arrayList = ArrayList<String>()
        SQLite.select(ContactModel_Table.spellFirstChar.withTable(NameAlias.builder("A").build()).distinct())
            .from(ContactModel::class)
            .`as`("A")
            .join(CardContactModel::class.java, Join.JoinType.LEFT_OUTER)
            .`as`("B")
            .using(ContactModel_Table.contactKey)
            .where(CardContactModel_Table.imsi.withTable(NameAlias.builder("B").build()).eq(cardImsi))
            .orderBy(ContactModel_Table.sortKey.withTable(NameAlias.builder("A").build()), true)
            .async().queryResultCallback(object : QueryTransaction.QueryResultCallback<ContactModel> {
                override fun onQueryResult(
                    transaction: QueryTransaction<ContactModel>,
                    tResult: CursorResult<ContactModel>
                ) {
                    val list = tResult.toCustomListClose<AllTagsModelAlphabetArray>(AllTagsModelAlphabetArray::class.java)
                    if (list != null) {
                        LogUtils.e(Thread.currentThread().name+":"+list.toString())
                        for (bean in list) {
                            // !! throws if a row has a null first letter.
                            arrayList.add(bean.spellFirstChar!!)
                        }
                    }
                    view?.setLetters(arrayList)
                }
            }).execute()
    }


    /**
     * Only the SparseArray's values are sent to deleteCardContacts, in index order, and its keys
     * are ignored. An empty array sends an empty list.
     */
    fun batchDeletionContact(array: SparseArray<String>, imsi: String) {
        view?.showLoading(false,false)
        val arrayList = ArrayList<String>()
        if(array.size()>0){
            for (i in 0..array.size()-1) {
                arrayList.add(array.valueAt(i))
            }
        }
        val disposable = ContactsManager.deleteCardContacts(imsi, arrayList)
            .subscribe({
                // The update event is posted on both success and error, so listeners refresh
                // whatever the outcome.
                EventBusUtil.post(FireGlobalEvent("updateContact"))
                ToastUtils.showShort(R.string.batch_deletion_success)
                view?.hideLoading()
                view?.delSuccessed()
                view?.hideLoading()
            }, {
                EventBusUtil.post(FireGlobalEvent("updateContact"))
                view?.showError(it.message.toString())
                ToastUtils.showShort(R.string.batch_deletion_error)
                view?.hideLoading()
                Timber.e(it.message)
            })
        addSubscribe(disposable)
    }

    /**
     * Deletes through the imsi-only overload of deleteCardContacts, with false as its second
     * argument. The callbacks match those of the list version.
     */
    fun batchDeletionContact(imsi: String) {
        view?.showLoading(false,false)
        val disposable = ContactsManager.deleteCardContacts(imsi,false)
            .subscribe({
                EventBusUtil.post(FireGlobalEvent("updateContact"))
                ToastUtils.showShort(R.string.batch_deletion_success)
                view?.hideLoading()
                view?.delSuccessed()
                view?.hideLoading()
            }, {
                EventBusUtil.post(FireGlobalEvent("updateContact"))
                view?.showError(it.message.toString())
                ToastUtils.showShort(R.string.batch_deletion_error)
                view?.hideLoading()
                Timber.e(it.message)
            })
        addSubscribe(disposable)
    }
}

/*
 * Shows the contacts of one SIM card, picked by `imsi`, that also have a temporary-contact row
 * with a non-null `endTime`. Both queries left-join ContactModel (A), CardContactModel (B) and
 * TemporaryContactModel (C) on `contactKey`. `onCreate` reads `imsi` from the activity intent and
 * registers for bus events, and `initLoaderManager` starts the loader. `onCreateLoader` builds the
 * contact cursor and sets `showMark` from a second query. `onLoadFinished` hands the cursor to the
 * adapter and then starts an async distinct-first-letter query for the side index. Global events,
 * data-change events and `delete` all restart the loader, so this whole chain runs again;
 * `onDestroy` cancels the async query and destroys the loader.
 */
package com.ixvonia.simbox.presenter

import android.database.Cursor
import android.database.MergeCursor
import android.os.Bundle

import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader

import com.raizlabs.android.dbflow.kotlinextensions.caseWhen
import com.raizlabs.android.dbflow.kotlinextensions.else_
import com.raizlabs.android.dbflow.kotlinextensions.from
import com.raizlabs.android.dbflow.sql.language.CursorResult
import com.raizlabs.android.dbflow.sql.language.Join
import com.raizlabs.android.dbflow.sql.language.NameAlias
import com.raizlabs.android.dbflow.sql.language.SQLite
import com.raizlabs.android.dbflow.sql.queriable.AsyncQuery
import com.raizlabs.android.dbflow.structure.database.transaction.QueryTransaction
import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.adapter.CustomContactAdapter
import com.ixvonia.simbox.dbflow.manager.ContactsManager
import com.ixvonia.simbox.dbflow.models.CardContactModel
import com.ixvonia.simbox.dbflow.models.CardContactModel_Table
import com.ixvonia.simbox.dbflow.models.ContactModel
import com.ixvonia.simbox.dbflow.models.ContactModel_Table
import com.ixvonia.simbox.dbflow.models.TemporaryContactModel
import com.ixvonia.simbox.dbflow.models.TemporaryContactModel_Table
import com.ixvonia.simbox.dbflow.querymodels.AllTagsModelAlphabetArray
import com.ixvonia.simbox.events.FireGlobalEvent
import com.ixvonia.simbox.loader.cursor.MultiCursorLoader
import com.ixvonia.simbox.mvp.RxPresenter
import com.ixvonia.simbox.util.EventBusUtil
import com.ixvonia.simbox.util.Guid
import com.ixvonia.simbox.util.LogUtils
import com.ixvonia.simbox.view.activity.TempContactActivity
import com.ixvonia.simbox.view.fragment.contact.DataChange

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class TempContactPresenter : RxPresenter<TempContactActivity>(), LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * The in-flight side-index query; each call to `getContactByTagAlphabetArray` cancels and
     * replaces it, and `onDestroy` cancels it.
     */
    private var task: AsyncQuery<ContactModel>? = null
    /**
     * Fixed for the lifetime of this presenter instance; `onCreateLoader` and `onLoadFinished`
     * accept only this id and throw for any other.
     */
    val mLoaderID: Int = Guid.getInstance().getRandomNumber(3)
    var mAlphabetArray = arrayOf("#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z")
    var lastFirstVisibleItem = -1
    /**
     * Set in `onCreate` and used as the B.imsi filter in both loader queries; it is null if the
     * intent lacks the extra or no view is attached.
     */
    var imsi: String? = null
    /**
     * Assigned from outside; it receives the contact cursor and the index letters, and every use
     * is null-safe, so nothing is shown until it is set.
     */
    var adapter: CustomContactAdapter? = null
    /**
     * Written by `onCreateLoader` and read later by `getContactByTagAlphabetArray`, so it reflects
     * the most recent loader creation.
     */
    var showMark = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBusUtil.register(this)
        // If this is null, the queries filter on a null imsi and `onLoadFinished` throws at its
        // final call.
        imsi = view?.mActivity?.intent?.getStringExtra("imsi")
    }

    /**
     * Unregistering first stops bus events from restarting a loader for an activity that is going
     * away.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBusUtil.unregister(this)
        if (task != null) {
            task?.cancel()
            task = null
        }
        // Destroying the loader lets LoaderManager reset it, which clears the adapter cursor
        // through `onLoaderReset`.
        view?.mActivity?.supportLoaderManager?.destroyLoader(mLoaderID)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFireGlobalEvent(event: FireGlobalEvent) {
        // Both keys restart the loader, so `onCreateLoader` runs again and both queries are
        // re-executed; any other key is ignored.
        when (event.key) {
            "updateTagContact" -> {
                view?.mActivity?.supportLoaderManager?.restartLoader(mLoaderID, null, this)
            }
            "updateContact" -> {
                view?.mActivity?.supportLoaderManager?.restartLoader(mLoaderID, null, this)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDataChangeDataChangeSwitch(event: DataChange.DataChangeSwitch?) {
        // Every non-null switch restarts the loader whatever its `dataChange` value; only a null
        // event is ignored.
        if (null != event) {
            when (event.dataChange) {
                DataChange.DELETE -> view?.mActivity?.supportLoaderManager?.restartLoader(mLoaderID, null, this@TempContactPresenter)
                DataChange.MODIFY -> view?.mActivity?.supportLoaderManager?.restartLoader(mLoaderID, null, this@TempContactPresenter)
                DataChange.REFRESH -> view?.mActivity?.supportLoaderManager?.restartLoader(mLoaderID, null, this@TempContactPresenter)
                else -> view?.mActivity?.supportLoaderManager?.restartLoader(mLoaderID, null, this@TempContactPresenter)
            }
        }
    }


    /**
     * The success and error paths post the same two events, so the list reloads even when the
     * deletion fails. Both posts also reach this presenter's own handlers, so one delete restarts
     * the loader twice.
     */
    fun delete(imsi: String, contactKey: String) {
        // Unlike `getContactEntity`, this chain sets no schedulers of its own.
        val disposable = ContactsManager.deleteCardContact(imsi, contactKey).subscribe({ _ ->
            if (null != view) {
                EventBusUtil.post(FireGlobalEvent("updateContact"))
                EventBusUtil.post(DataChange.DataChangeSwitch(DataChange.DELETE))
            }
        }, { e ->
            if (null != view) {
                // The error message is shown, or the throwable's string form when the message is
                // null.
                view?.showError(e.message ?: e.toString())
                Timber.e("delete($contactKey)" + e.message)
                EventBusUtil.post(FireGlobalEvent("updateContact"))
                EventBusUtil.post(DataChange.DataChangeSwitch(DataChange.DELETE))
            }
        })
        addSubscribe(disposable)
    }

    fun getContactEntity(contactKey: String) {
        // The lookup runs on the io scheduler and the result is delivered on the main thread,
        // because it opens a dialog.
        val disposable = ContactsManager.getContactModelObservable(contactKey).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
            if(view != null) {
                view?.showBottomSheetDialog(it)
            }
        }, { throwable ->
            if(view != null) {
                Timber.e("getContactEntity($contactKey)" + throwable.message)
            }
        })
        addSubscribe(disposable)
    }

    /**
     * Builds the side-index letters from the same joins and filters as the contact cursor, taking
     * distinct A.spellFirstChar ordered by sortKey. Example: first chars A, A, B with `showMark`
     * true give `data` = [" ", "A", "B"].
     */
    private fun getContactByTagAlphabetArray(cardImsi: String?) {
        if (cardImsi != null) {
            val data = ArrayList<String>()
            if (showMark) {
                data.add(" ")
            }
            // Cancelling the previous query keeps an older result from overwriting newer letters
            // when loads overlap.
            task?.cancel()
            task = SQLite.select(ContactModel_Table.spellFirstChar.withTable(NameAlias.builder("A").build()).distinct())
                    .from(ContactModel::class)
                    .`as`("A")
                    .join(CardContactModel::class.java, Join.JoinType.LEFT_OUTER).`as`("B")
                    .using(ContactModel_Table.contactKey)
                    .join(TemporaryContactModel::class.java, Join.JoinType.LEFT_OUTER).`as`("C")
                    .using(TemporaryContactModel_Table.contactKey)
                    .where(CardContactModel_Table.imsi.withTable(NameAlias.builder("B").build()).eq(cardImsi))
                    .and(TemporaryContactModel_Table.endTime.withTable(NameAlias.builder("C").build()).isNotNull)
                    .orderBy(ContactModel_Table.sortKey.withTable(NameAlias.builder("A").build()), true)
                    .async()

            task?.queryResultCallback(object : QueryTransaction.QueryResultCallback<ContactModel> {
                override fun onQueryResult(transaction: QueryTransaction<ContactModel>, tResult: CursorResult<ContactModel>) {
                    // Maps the rows into AllTagsModelAlphabetArray items and closes the result
                    // cursor.
                    val list = tResult.toCustomListClose(AllTagsModelAlphabetArray::class.java)

                    if(list != null) {
                        LogUtils.e(Thread.currentThread().name + ":" + list.toString())
                        Timber.e("alphabets：" + list.toString() + " imsi:" + imsi + " this.imis" + this@TempContactPresenter.imsi)
                        if (imsi != this@TempContactPresenter.imsi) {
                            return
                        }
                        for (item in list) {
                            // The `!!` throws if any row has a null spellFirstChar.
                            data.add(item.spellFirstChar!!)
                        }
                        val alphabets = data.toTypedArray()
                        // The view gets the list and the adapter gets an array copy of the same
                        // letters, so both indexes match.
                        view?.setLetters(data)
                        adapter?.swapAlphaIndexerCursor(alphabets)
                        adapter?.notifyDataSetChanged()
                    }
                }
            })
            task?.execute()
        } else {
            // A null card imsi only logs; the letters from the last run stay in place.
            Timber.e("获取联系人侧滑索引失败，输入数据为空")
        }
    }

    /**
     * Reuses an existing loader with this id or creates one via `onCreateLoader`; it throws if
     * view, activity or loader manager is missing.
     */
    fun initLoaderManager() {
        view?.mActivity?.supportLoaderManager?.initLoader(mLoaderID, null, this)
                ?: throw NullPointerException()
    }

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
        when (id) {
            mLoaderID -> {
                // The contact cursor is queried synchronously while the loader is being created,
                // filtered to this card's contacts with a non-null temporary `endTime`.
                val cursor = SQLite.select(ContactModel_Table.contactKey.withTable(NameAlias.builder("A").build()),
                        ContactModel_Table.spellFirstChar.withTable(NameAlias.builder("A").build()),
                        ContactModel_Table.sortKey.withTable(NameAlias.builder("A").build()),
                        ContactModel_Table.contactName.withTable(NameAlias.builder("A").build()),
                        ContactModel_Table.photoName.withTable(NameAlias.builder("A").build()),
                        CardContactModel_Table.imsi.withTable(NameAlias.builder("B").build()),
                        TemporaryContactModel_Table.startTime.withTable(NameAlias.builder("C").build()),
                        TemporaryContactModel_Table.endTime.withTable(NameAlias.builder("C").build())).from(ContactModel::class)
                        .`as`("A")
                        .join(CardContactModel::class.java, Join.JoinType.LEFT_OUTER).`as`("B")
                        .using(ContactModel_Table.contactKey)
                        .join(TemporaryContactModel::class.java, Join.JoinType.LEFT_OUTER).`as`("C")
                        .using(TemporaryContactModel_Table.contactKey)
                        .where(CardContactModel_Table.imsi.withTable(NameAlias.builder("B").build()).eq(imsi))
                        .and(TemporaryContactModel_Table.endTime.withTable(NameAlias.builder("C").build()).isNotNull)
                        .orderBy(ContactModel_Table.sortKey.withTable(NameAlias.builder("A").build()), true)
                        .query()


                // Same joins and filters, plus a non-null contactKey and isMark true; the caseWhen
                // column is " " in both branches. Only the row count of this query is used.
                val select = SQLite.select(ContactModel_Table.contactKey.withTable(NameAlias.builder("A").build()),
                        caseWhen<String>(ContactModel_Table.simplifiedSpell.withTable(NameAlias.builder("A").build()).eq(" ")).then(" ").else_(" ").end(),
                        ContactModel_Table.spellFirstChar.withTable(NameAlias.builder("A").build()),
                        ContactModel_Table.sortKey.withTable(NameAlias.builder("A").build()),
                        ContactModel_Table.contactName.withTable(NameAlias.builder("A").build()),
                        ContactModel_Table.isMark.withTable(NameAlias.builder("A").build()),
                        CardContactModel_Table.imsi.withTable(NameAlias.builder("B").build()),
                        TemporaryContactModel_Table.startTime.withTable(NameAlias.builder("C").build()),
                        TemporaryContactModel_Table.endTime.withTable(NameAlias.builder("C").build())).from(ContactModel::class)
                        .`as`("A")
                        .join(CardContactModel::class.java, Join.JoinType.LEFT_OUTER).`as`("B")
                        .using(ContactModel_Table.contactKey)
                        .join(TemporaryContactModel::class.java, Join.JoinType.LEFT_OUTER).`as`("C")
                        .using(TemporaryContactModel_Table.contactKey)
                        .where(CardContactModel_Table.imsi.withTable(NameAlias.builder("B").build()).eq(imsi))
                        .and(ContactModel_Table.contactKey.withTable(NameAlias.builder("A").build()).isNotNull)
                        .and(ContactModel_Table.isMark.withTable(NameAlias.builder("A").build()).eq(true))
                        .and(TemporaryContactModel_Table.endTime.withTable(NameAlias.builder("C").build()).isNotNull)
                        .orderBy(ContactModel_Table.sortKey.withTable(NameAlias.builder("A").build()), true)
                val markCursor = select.query()

                // Example: two marked rows give count 2, so `showMark` is true and the index later
                // starts with " ". The cursor is closed at once because only its count is needed.
                showMark = markCursor != null && markCursor.count > 0
                markCursor?.close()
                // The merge wraps only the contact cursor; the marked-contact cursor is already
                // closed and is not part of it.
                val cursors = arrayOf(cursor)
                val mergeCursor = MergeCursor(cursors)

                return MultiCursorLoader(view?.mActivity, mergeCursor, null)
            }
            else -> throw UnsupportedOperationException("Unknown loader id: $id")
        }
    }

    override fun onLoadFinished(loader: Loader<Cursor>, data: Cursor?) {
        when (loader.id) {
            // A null, empty or closed cursor shows the empty state, and the adapter keeps whatever
            // cursor it had before.
            mLoaderID -> if (data != null && data.count > 0 && !data.isClosed) {
                Timber.e("has data:" + data.count)
                // The cursor is positioned on its first row before the adapter takes it.
                data.moveToFirst()
                adapter?.changeCursor(data)
                view?.showData()
            } else {
                Timber.e("no data:" + 0)
                view?.showEmpty()
            }
            else ->
                throw UnsupportedOperationException("Unknown loader id: " + loader.id)
        }

        // Runs after either branch, so the index is refreshed even when the list is empty; a null
        // `imsi` throws here.
        getContactByTagAlphabetArray(imsi ?: throw NullPointerException())
    }

    override fun onLoaderReset(loader: Loader<Cursor>) {
        // Dropping the cursor keeps the adapter from reading a cursor the loader is releasing.
        adapter?.changeCursor(null)
    }
}

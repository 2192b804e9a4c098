/*
 * Loads the call-log rows for one number on one SIM and feeds them to a list adapter through the
 * Android loader framework. onCreate reads the normalized number, IMSI and raw number from the
 * activity's intent extras, which are keyed by call-log column names. The view must call
 * initLoaderManager before anything reloads; after that, onResume, delRecord and the autoRefresh
 * timer all reload by restarting the same loader id. onLoadFinished then shows the list or the
 * empty state, and onDestroy drops the loader.
 */
package com.ixvonia.simbox.presenter

import android.database.Cursor
import android.os.Bundle
import android.text.TextUtils

import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader

import com.raizlabs.android.dbflow.kotlinextensions.from
import com.raizlabs.android.dbflow.sql.language.SQLite
import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.adapter.DialHistoryAdapter
import com.ixvonia.simbox.dbflow.manager.CallLogManager
import com.ixvonia.simbox.dbflow.manager.CardInfoManager
import com.ixvonia.simbox.dbflow.models.CallLogModel
import com.ixvonia.simbox.dbflow.models.CallLogModel_Table
import com.ixvonia.simbox.events.FireGlobalEvent
import com.ixvonia.simbox.loader.cursor.MultiCursorLoader
import com.ixvonia.simbox.mvp.RxPresenter
import com.ixvonia.simbox.util.EventBusUtil
import com.ixvonia.simbox.util.Guid
import com.ixvonia.simbox.view.activity.YellowPagesNumberActivity
import com.ixvonia.simbox.view.fragment.contact.DataChange

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

class YellowPagesNumberPresenter : RxPresenter<YellowPagesNumberActivity>(), LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Random id shared by initLoader, restartLoader and the id checks in both callbacks; a
     * callback with any other id throws.
     */
    private val mLoaderID = Guid.getInstance().getRandomNumber(3)
    /**
     * Set only by initLoaderManager, so onResume does not reload before the view has asked for the
     * first load.
     */
    private var mLoaderManagerInit = false
    var mAdapter: DialHistoryAdapter? = null
    var normalizedNumber: String? = ""
    var mNumber: String? = ""
    var currentImsi: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra leaves the field null, and the query later filters on that value as it
        // stands.
        normalizedNumber = view?.intent?.getStringExtra(CallLogModel_Table.normalizedNumber.nameAlias.nameRaw())
        if (normalizedNumber != null && !TextUtils.isEmpty(normalizedNumber)) {
            Timber.e("normalizedNumber:" + normalizedNumber)
        } else {
            Timber.e("normalizedNumber: is  null or '' ")
        }

        currentImsi = view?.intent?.getStringExtra(CallLogModel_Table.imsi.nameAlias.nameRaw())
        if (currentImsi != null && !TextUtils.isEmpty(currentImsi)) {
            Timber.e("imsi:" + currentImsi)
        } else {
            Timber.e("imsi: is  null or '' ")
        }

        mNumber = view?.intent?.getStringExtra(CallLogModel_Table.number.nameAlias.nameRaw())
        if (mNumber != null && !TextUtils.isEmpty(mNumber)) {
            Timber.e("mNumber:" + mNumber)
        } else {
            Timber.e("mNumber: is  null or '' ")
        }
    }

    override fun onResume() {
        super.onResume()
        if (mLoaderManagerInit) {
            refreshData()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        view?.mActivity?.supportLoaderManager?.destroyLoader(mLoaderID)
    }

    /**
     * Recomputed on each read, so it follows the current card list.
     */
    val isOfflineCard get() = CardInfoManager.getLineImsis(false).contains(currentImsi)

    /**
     * Deletes on the io scheduler and handles the result on the main thread. Success and error
     * both post the same change events so other screens update, but only success reloads this
     * list.
     */
    fun delRecord(startTime: String, imsi: String) {
        val disposable = CallLogManager.deleteAllByToken(startTime, imsi)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        {
                            view?.run {
                                refreshData()
                                EventBusUtil.post(DataChange.DataChangeSwitch(DataChange.MODIFY))
                                //update main contact
                                EventBusUtil.post(FireGlobalEvent("updateContact"))
                            }
                        },
                        {
                            view?.run {
                                EventBusUtil.post(DataChange.DataChangeSwitch(DataChange.MODIFY))
                                //update main contact
                                EventBusUtil.post(FireGlobalEvent("updateContact"))
                            }
                        }
                )
        addSubscribe(disposable)
    }

    /**
     * Holds only the autoRefresh timer, which addSubscribe does not track, so only stopRefresh
     * ends it.
     */
    var disposable: Disposable? = null

    fun autoRefresh() {
        // Cancels any earlier timer so repeated calls never run two intervals.
        stopRefresh()
        // Fires at once, then every minute, restarting the loader on the main thread each time;
        // errors are ignored.
        disposable = Observable.interval(0, 1, TimeUnit.MINUTES).observeOn(AndroidSchedulers.mainThread()).subscribe({
            refreshData()
        }, {})
    }

    fun stopRefresh() {
        disposable?.run {
            dispose()
        }
    }

    /**
     * Selects all columns for the current IMSI and normalized number, newest start time first.
     */
    private fun getDialHistoryCursor() =
            SQLite.select(*CallLogModel_Table.ALL_COLUMN_PROPERTIES)
                    .from(CallLogModel::class)
                    .where(CallLogModel_Table.imsi.eq(currentImsi))
                    .and(CallLogModel_Table.normalizedNumber.eq(normalizedNumber)).orderBy(CallLogModel_Table.startTime, false)
                    .query() as Cursor

    fun refreshData() {
        view?.mActivity?.supportLoaderManager?.restartLoader(mLoaderID, null, this)
    }

    fun initLoaderManager() {
        // Throws if the view or activity is gone; initLoader reuses an existing loader with this
        // id rather than rebuilding it.
        val loader = view?.mActivity?.supportLoaderManager?.initLoader(mLoaderID, null, this)
                ?: throw NullPointerException()
        mLoaderManagerInit = true
    }

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
        if (id != mLoaderID)
            throw UnsupportedOperationException("Unknown loader id: $id")

        // The query runs here, and the open cursor is handed to MultiCursorLoader.
        val query = getDialHistoryCursor()
        return MultiCursorLoader(view?.mActivity, query, null)
    }

    override fun onLoadFinished(loader: Loader<Cursor>, data: Cursor?) {
        if (loader.id != mLoaderID)
            throw UnsupportedOperationException("Unknown loader id: ${loader.id}")


        // An empty or closed result does not replace the adapter's cursor; it only switches the
        // view to its empty state.
        if (data != null && data.count > 0 && !data.isClosed) {
            Timber.e("has data:" + data.count)
            data.moveToFirst()
            mAdapter?.swapCursor(data)
            view?.showData()
        } else {
            Timber.e("no data:" + 0)
            view?.showEmpty()
        }
    }


    override fun onLoaderReset(loader: Loader<Cursor>) {
        // Drops the adapter's reference so the list stops reading a cursor the loader is
        // releasing.
        mAdapter?.swapCursor(null)
    }
}

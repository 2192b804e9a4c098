/*
 * Shows and maintains the contacts of one SIM card, identified by its imsi, for an
 * OneSimContactFragment. Each query runs on the io scheduler, is delivered on the main thread, and
 * is handed to addSubscribe, and each result is dropped when the view is already gone. The
 * presenter binds to the sync service, whose proxy lives in the shared
 * SyncContactManager.mService, and listens for its sync events to toggle a "syncing" banner or an
 * unsynced-count label. A Handler and WorkManager chains enqueue the cleanup of out-of-time
 * temporary contacts. The lifecycle order matters: onCreate registers the listener and arms the
 * timer, onResume binds, and onDestroy undoes all of it.
 */
package com.ixvonia.simbox.presenter

import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.ServiceConnection
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Message
import android.view.View
import androidx.core.content.ContextCompat
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.raizlabs.android.dbflow.kotlinextensions.from
import com.raizlabs.android.dbflow.rx2.language.RXSQLite
import com.raizlabs.android.dbflow.sql.language.Join
import com.raizlabs.android.dbflow.sql.language.NameAlias
import com.raizlabs.android.dbflow.sql.language.SQLite
import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.ISyncContactService
import com.ixvonia.simbox.R
import com.ixvonia.simbox.business.subscription.service.SyncContactApiService
import com.ixvonia.simbox.business.synccontact.SyncContactManager
import com.ixvonia.simbox.business.synccontact.bean.actionVo.CheckBackUpResult
import com.ixvonia.simbox.business.synccontact.bean.response.DownloadContactVo
import com.ixvonia.simbox.business.synccontact.bean.response.SyncVerifyVo
import com.ixvonia.simbox.business.synccontact.bean.response.UploadContactVo
import com.ixvonia.simbox.business.synccontact.exception.CheckLocalHasSyncException
import com.ixvonia.simbox.business.synccontact.exception.CheckRemoteHasSyncException
import com.ixvonia.simbox.business.synccontact.exception.DownloadSyncException
import com.ixvonia.simbox.business.synccontact.exception.UploadSyncException
import com.ixvonia.simbox.business.synccontact.listeners.SyncContactSateChangeListener
import com.ixvonia.simbox.business.tempContact.worker.CheckLocalOutOfTimeWorker
import com.ixvonia.simbox.business.tempContact.worker.CheckRemoteOutOfTimeWorker
import com.ixvonia.simbox.business.tempContact.worker.DelOutOfTimeContactWorker
import com.ixvonia.simbox.dbflow.manager.CardInfoManager
import com.ixvonia.simbox.dbflow.manager.ContactTagManager
import com.ixvonia.simbox.dbflow.manager.ContactsManager
import com.ixvonia.simbox.dbflow.models.CardContactModel
import com.ixvonia.simbox.dbflow.models.CardContactModel_Table
import com.ixvonia.simbox.dbflow.models.CardInfoModel
import com.ixvonia.simbox.dbflow.models.CardInfoModel_Table
import com.ixvonia.simbox.dbflow.models.ContactModel
import com.ixvonia.simbox.dbflow.models.ContactModel_Table
import com.ixvonia.simbox.dbflow.models.TemporaryContactModel
import com.ixvonia.simbox.dbflow.models.TemporaryContactModel_Table
import com.ixvonia.simbox.dbflow.querymodels.AllTagsModelAlphabetArray
import com.ixvonia.simbox.events.FireGlobalEvent
import com.ixvonia.simbox.mvp.RxPresenter
import com.ixvonia.simbox.util.EventBusUtil
import com.ixvonia.simbox.util.NetWorkUtils
import com.ixvonia.simbox.util.NoDoubleClickUtils
import com.ixvonia.simbox.view.fragment.OneSimContactFragment
import com.ixvonia.simbox.view.fragment.contact.DataChange
import com.ixvonia.simbox.widget.RxTextTool
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * Acts as the MVP presenter, as the ServiceConnection for the sync service and as its state
 * listener; onStartSync, download, upload and onDownLoadSucess are empty, so those events cause
 * nothing here.
 */
class OneSimContactPresenter : RxPresenter<OneSimContactFragment>(), ServiceConnection, SyncContactSateChangeListener {
    override fun onStartSync() {

    }

    /**
     * Set by onUpLoadSucess when an upload reports failed items; while true,
     * checkLocalHasSyncContact does not restart the sync on its own.
     */
    var failedUploadContactVo = false

    override fun download() {

    }

    override fun upload() {

    }

    /**
     * Only read here, in checkLocalHasSyncContact, where it must be true before an automatic
     * checkRefreshEnable.
     */
    var mVisibale = false

    /**
     * A positive count reloads the list through refreshData; zero only logs, and errors are only
     * logged.
     */
    fun querySimCardContactsNums(imsi: String) {
        val disposable: Disposable = ContactsManager.hasContactNumbers(imsi).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
            if (view != null) {
                Timber.e("showEmpty() ：imsi" + imsi + "-----hasData:" + it)
                if (it > 0) {
                    if (view != null) {
                        Timber.e("showEmpty() ：显示空页面===重载" + imsi)
                        view?.refreshData()
                    }
                } else {
                    if (view != null) {
                        Timber.e("showEmpty() ：显示空页面===不重载" + imsi)
                    }
                }
            }
        }, {
            Timber.e("querySimCardContactsNums($imsi)${it.message}")
        })
        addSubscribe(disposable)
    }

    /**
     * If no row matches, querySingle yields null, which RxJava 2's map turns into an error, so
     * only the error consumer logs and showCardInfoView is not called.
     */
    fun querySimCardInfo(imsi: String) {
        val disposable: Disposable = Single.just(imsi).map {
            SQLite.select().from(CardInfoModel::class.java).where(CardInfoModel_Table.imsi.eq(imsi)).querySingle()
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
            if (view != null) {
                if (null != it) {
                    view?.showCardInfoView(it)
                }
            }
        }, {
            Timber.e("querySimCardInfo($imsi)${it.message}")
        })
        addSubscribe(disposable)
    }


    /**
     * The tag count is only logged; the header check runs at once on the calling thread,
     * independent of that query, and adds a header when imsi is not among
     * CardInfoManager.getLineImsis(false).
     */
    fun hasTagContact(imsi: String) {
        val disposable: Disposable = ContactTagManager.getAllContactTagCount(imsi).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
            Timber.e("hasTagContact($imsi)$it")
        }, {
            Timber.e("hasTagContact($imsi)${it.message}")
        }
        )
        addSubscribe(disposable)

        if (view != null) {
            if (!CardInfoManager.getLineImsis(false).contains(imsi)) {
                view?.addHeadView()
            }
        }
    }

    /**
     * Builds the side letter index: the distinct first spelling characters of the contacts linked
     * to this card, sorted ascending. With showMark true and rows "A" and "B", setLetters receives
     * [" ", "A", "B"].
     */
    fun getContactByImsiAlphabetArray(cardImsi: String) {
        var data = ArrayList<String>()
        if (showMark) {
            data.add(" ")
        }
        // A is the contact table, B the card-contact link and C the temporary contacts; the WHERE
        // on B.imsi keeps only rows linked to cardImsi.
        var select = SQLite.select(ContactModel_Table.spellFirstChar.withTable(NameAlias.Builder("A").build()).distinct())
                .from(ContactModel::class).`as`("A")
                .join(CardContactModel::class, Join.JoinType.LEFT_OUTER).`as`("B")
                .using(ContactModel_Table.contactKey).join(TemporaryContactModel::class, Join.JoinType.LEFT_OUTER).`as`("C").using(TemporaryContactModel_Table.contactKey)
                .where(CardContactModel_Table.imsi.withTable(NameAlias.Builder("B").build()).eq(cardImsi))
                .orderBy(ContactModel_Table.spellFirstChar.withTable(NameAlias.Builder("A").build()), true)

        var disposable: Disposable = RXSQLite.rx(select).queryCustomList(AllTagsModelAlphabetArray::class.java).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
            if (view != null) {
                it.forEach {
                    data.add(it.spellFirstChar!!)
                }
                view?.setLetters(data, cardImsi)
            }
        }, {
            Timber.e("alphabets error" + it.message)
            if (view != null) {
                view?.showError(it.message ?: it.toString())
            }
        }
        )
        addSubscribe(disposable)
    }


    /**
     * No subscribeOn here, so the work runs on whatever thread deleteCardContact's stream uses.
     * Success and failure both post the same two refresh events so lists reload either way;
     * failure also shows the message.
     */
    fun delete(imsi: String, contactKey: String) {
        val disposable: Disposable = ContactsManager.deleteCardContact(imsi, contactKey).subscribe({
            if (view != null) {
                EventBusUtil.post(FireGlobalEvent("updateContact"))
                EventBusUtil.post(DataChange.DataChangeSwitch(DataChange.DELETE))
            }
        }, {
            if (view != null) {
                view?.showError(it.message ?: it.toString())
                Timber.e("delete($contactKey)${it.message}")
                EventBusUtil.post(FireGlobalEvent("updateContact"))
                EventBusUtil.post(DataChange.DataChangeSwitch(DataChange.DELETE))
            }
        })
        addSubscribe(disposable)
    }

    /**
     * Fetches one contact by key and opens the bottom sheet for it; failures are only logged.
     */
    fun getContactEntity(contactKey: String) {
        val disposable: Disposable = ContactsManager.getContactModelObservable(contactKey).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
            if (view != null) {
                view?.showBottomSheetDialog(it)
            }
        }, {
            if (view != null) {
                Timber.e("getContactEntity($contactKey)${it.message}")
            }
        })
        addSubscribe(disposable)
    }

    /**
     * Holds 300 000 ms, which is five minutes, the period the display timer aligns to.
     */
    private val MILLIS_IN_MINUTE = 5 * 60 * 1000L
    private val EVENT_UPDATE_DISPLAY = 1

    /**
     * Built with the no-argument Handler, so it runs on the looper of the thread that creates the
     * presenter. The message is handled only when the service is connected and idle; handling does
     * not re-arm the timer, which is re-armed only by onCreate and onResume.
     */
    private val mDisplayUpdateHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what === EVENT_UPDATE_DISPLAY
                    && SyncContactManager.isServiceConnected()) {
                if (SyncContactManager.mService.isRunning) return
                checkLocalOutOfTimeTempContact(System.currentTimeMillis().toString())
            }
        }
    }

    /**
     * The time argument is only logged. Because the unique work name uses REPLACE, each call
     * replaces a chain still pending under that name. With sync enabled the chain runs local
     * check, remote check, then delete; with sync disabled the remote check is left out. Each step
     * waits for the previous one to succeed.
     */
    private fun checkLocalOutOfTimeTempContact(time: String) {
        Timber.e("checkLocalOutOfTimeTempContact($time)")
        val checkLocalOutOfTimeWorkers = OneTimeWorkRequest.Builder(CheckLocalOutOfTimeWorker::class.java).build() as OneTimeWorkRequest
        val checkRemoteOutOfTimeWorker = OneTimeWorkRequest.Builder(CheckRemoteOutOfTimeWorker::class.java).build() as OneTimeWorkRequest
        val delOutOfTimeContactWorker = OneTimeWorkRequest.Builder(DelOutOfTimeContactWorker::class.java).build() as OneTimeWorkRequest

        if (SyncContactApiService.getSyncContactEnable()) {
            WorkManager.getInstance()
                    .beginUniqueWork(CheckLocalOutOfTimeWorker.OneTimeWorkRequest, ExistingWorkPolicy.REPLACE, checkLocalOutOfTimeWorkers)//1、检查本地是否过期
                    .then(checkRemoteOutOfTimeWorker)//2、检查服务器是否过期
                    .then(delOutOfTimeContactWorker)//3、如果过期就删除
                    .enqueue()
        } else {
            WorkManager.getInstance()
                    .beginUniqueWork(CheckLocalOutOfTimeWorker.OneTimeWorkRequest, ExistingWorkPolicy.REPLACE, checkLocalOutOfTimeWorkers)//1、检查本地是否过期
                    .then(delOutOfTimeContactWorker)//3、如果过期就删除
                    .enqueue()
        }
    }

    /**
     * Delays to the next five-minute boundary of the epoch clock: if now % 300 000 is 120 000, the
     * delay is 180 000 ms. Does nothing if a message is already pending, so repeated calls never
     * stack timers.
     */
    private fun rescheduleDisplayUpdate() {
        if (!mDisplayUpdateHandler.hasMessages(EVENT_UPDATE_DISPLAY)) {
            val remainingMillis = MILLIS_IN_MINUTE - System.currentTimeMillis() % MILLIS_IN_MINUTE
            mDisplayUpdateHandler.sendEmptyMessageDelayed(EVENT_UPDATE_DISPLAY, remainingMillis)
        }
    }

    private fun cancelDisplayUpdate() {
        mDisplayUpdateHandler.removeMessages(EVENT_UPDATE_DISPLAY)
    }

    /**
     * The listener registered here must be removed in onDestroy, since the SyncContactManager
     * instance can outlive this presenter.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        rescheduleDisplayUpdate()
        SyncContactManager.getInstance().registerCallback(this)
    }

    /**
     * Returned by bindToService and required to unbind in onDestroy.
     */
    private var mToken: SyncContactManager.ServiceToken? = null

    /**
     * True from the bind request until a connect or disconnect callback, so onResume does not bind
     * twice while a connection is pending.
     */
    private var mServiceInitIng: Boolean = false


    /**
     * Online with sync enabled, a connected and idle service starts a full sync. Online with sync
     * disabled, it only runs the local check and enqueues the cleanup. Offline, it asks for the
     * local check whenever the service proxy exists, without the isRunning guard. The early
     * returns keep a running sync from being started again.
     */
    fun checkRefreshEnable() {
        if (NetWorkUtils.isConnectedByState(view?.context)) {
            if (SyncContactApiService.getSyncContactEnable()) {
                if (SyncContactManager.isServiceConnected()) {
                    if (SyncContactManager.mService.isRunning) return
                    SyncContactManager.mService.start()
                }

            } else {
                if (SyncContactManager.isServiceConnected()) {
                    if (SyncContactManager.mService.isRunning) return
                    SyncContactManager.mService.onlyCheckLocalHasSyncContact()
                    checkLocalOutOfTimeTempContact(System.currentTimeMillis().toString())
                }
            }
        } else {

            Timber.e("NetWorkUtils.isConnectedByState:" + NetWorkUtils.isConnectedByState(view?.context))
            val mService = SyncContactManager.mService
            mService?.onlyCheckLocalHasSyncContact()
        }
    }


    /**
     * Stores the proxy in the shared static field that every other method reads. An AIDL
     * asInterface on a null binder gives null, in which case no refresh is attempted.
     */
    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        SyncContactManager.mService = ISyncContactService.Stub.asInterface(service)
        mServiceInitIng = false
        if (SyncContactManager.mService != null) {
            //允许主动刷新
            checkRefreshEnable()

        }

    }

    /**
     * Clearing the field lets the next onResume bind again.
     */
    override fun onServiceDisconnected(name: ComponentName?) {
        SyncContactManager.mService = null
        mServiceInitIng = false
    }

    /**
     * A null result leaves the failed-upload flag unchanged.
     */
    override fun onUpLoadSucess(uploadContactVo: UploadContactVo?) {
        uploadContactVo?.let {
            failedUploadContactVo = it.failedCount.toLong() > 0
        }
    }

    override fun onDownLoadSucess(downloadContactVo: DownloadContactVo?) {

    }

    /**
     * A positive remote count shows the syncing banner. A null count throws, and that exception,
     * like any other here, is swallowed, so nothing changes on screen.
     */
    override fun checkRemoteHasSyncContact(syncVerifyVo: SyncVerifyVo) {

        try {
            syncVerifyVo.syncCount?.toInt()?.let {
                if (it > 0) {
                    setSyncContactView(true)
                }
            } ?: throw NullPointerException()
        } catch (e: Exception) {


        }


    }

    /**
     * With sync enabled, this hides the unsynced label, shows the banner while a sync runs, and
     * may trigger checkRefreshEnable. With sync disabled, it writes the server total and the
     * unsynced count into the label and makes it visible. Any exception, including from the !!
     * calls, is swallowed.
     */
    @SuppressLint("StringFormatInvalid")
    override fun checkLocalHasSyncContact(checkBackUpResult: CheckBackUpResult) {
        try {
            if (SyncContactApiService.getSyncContactEnable()) {
                if (view != null) {
                    if (view?.getNotSyncContactView() != null) {
                        view?.getNotSyncContactView()!!.visibility = View.GONE
                    }
                }
                if (checkBackUpResult.syncCount > 0) {
                    if (SyncContactManager.mService != null && SyncContactManager.mService.isRunning) {
                        //有通讯录需要同步
                        setSyncContactView(true)
                    }
                }
                // An automatic refresh needs all of these: count above zero, service present and
                // idle, network connected, mVisibale true and no failed upload.
                when (checkBackUpResult.syncCount > 0) {
                    true -> if (SyncContactManager.mService != null) {
                        if (NetWorkUtils.isConnectedByState(view?.context)) {
                            if (!SyncContactManager.mService.isRunning) {
                                //大于0 才去检测
                                if (mVisibale && !failedUploadContactVo) {
                                    checkRefreshEnable()
                                }
                            }
                        }
                    }
                    else -> {
                    }
                }

            } else {
                // Both branches read syncCountNotWithDel, so the version value does not change the
                // count shown.
                val syncCount = when (SyncContactApiService.getSyncContactVersion()) {
                    "0" -> checkBackUpResult.syncCountNotWithDel.toInt()
                    else -> checkBackUpResult.syncCountNotWithDel.toInt()
                }
                if (view != null) {
                    if (view?.getNotSyncContactView() != null) {
                        // Both strings are format resources: the first takes the server total and
                        // the second the unsynced count.
                        RxTextTool.getBuilder("").append(view?.mContext?.resources?.getString(R.string.all_contact_sizes, SyncContactApiService.getSyncContactServerTotal().toInt())!!)
                                .append(view?.mContext?.resources?.getString(R.string.not_sync_contact_size, syncCount)!!)
                                .setForegroundColor(ContextCompat.getColor(view?.mContext!!, R.color.red_text_color))
                                .into(view?.getNotSyncContactView())

                    }
                }
                if (view != null) {
                    if (view?.getNotSyncContactView() != null) {
                        view?.getNotSyncContactView()!!.visibility = View.VISIBLE
                    }
                }
            }
        } catch (e: Exception) {
        }

    }

    /**
     * Enqueues the cleanup chain, hides the banner, and asks the service for a fresh local check,
     * whose result arrives through checkLocalHasSyncContact.
     */
    override fun onRelease() {

        checkLocalOutOfTimeTempContact(System.currentTimeMillis().toString())
        setSyncContactView(false)
        if (SyncContactManager.mService != null) {
            SyncContactManager.mService.onlyCheckLocalHasSyncContact()
        }
    }

    /**
     * When true, getContactByImsiAlphabetArray puts a single " " entry before the letters.
     */
    var showMark = false

    /**
     * A remote-check failure falls back to a local check unless
     * NoDoubleClickUtils.isDoubleClick(500) reports a repeat. Other exception types are only
     * logged. Every path, including a null or unlisted exception, then enqueues the cleanup and
     * hides the banner.
     */
    override fun onError(msg: Exception?) {
        when (msg) {
            is CheckRemoteHasSyncException -> {
                Timber.e("CheckRemoteHasSyncException" + msg.message)
                if (!NoDoubleClickUtils.isDoubleClick(500)){
                    SyncContactManager.mService?.onlyCheckLocalHasSyncContact()
                }
            }
            is CheckLocalHasSyncException -> {
                Timber.e("CheckLocalHasSyncException" + msg.message)
            }
            is DownloadSyncException -> {
                Timber.e("DownloadSyncException" + msg.message)
            }
            is UploadSyncException -> {
                Timber.e("UploadSyncException" + msg.message)
            }
        }

        checkLocalOutOfTimeTempContact(System.currentTimeMillis().toString())
        setSyncContactView(false)
    }

    /**
     * The banner shows the syncing text only when sync is enabled and state is true; every other
     * case hides it with an empty text.
     */
    private fun setSyncContactView(state: Boolean) {
        if (SyncContactApiService.getSyncContactEnable()) {
            if (state) {
                view?.setSyncContactView(true, view?.mContext?.resources?.getString(R.string.sync_contact_ing)!!)
            } else {
                view?.setSyncContactView(false, "")
            }
        } else {
            view?.setSyncContactView(false, "")
        }
    }


    /**
     * Binds only when no proxy exists and no bind is pending, then re-arms the timer, which is
     * skipped when one is already queued.
     */
    override fun onResume() {
        if (SyncContactManager.mService == null && !mServiceInitIng) {
            mToken = SyncContactManager.bindToService(view?.context, this)
            mServiceInitIng = true
        }
        super.onResume()
        rescheduleDisplayUpdate()
    }


    /**
     * Removes pending handler messages, releases the binding through its token, cancels the
     * cleanup work under the same unique name used in beginUniqueWork, and unregisters the
     * listener added in onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        cancelDisplayUpdate()
        mDisplayUpdateHandler.removeCallbacksAndMessages(null)
        if (mToken != null) {
            SyncContactManager.unbindFromService(mToken!!)
            mToken = null
        }
        WorkManager.getInstance().cancelUniqueWork(CheckLocalOutOfTimeWorker.OneTimeWorkRequest)
        SyncContactManager.getInstance().unRegisterCallback(this)
    }

}

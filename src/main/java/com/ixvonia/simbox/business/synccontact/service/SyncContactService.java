/*
 * Bound Android service that runs one contact sync pipeline on RxJava and reports every stage to
 * the SyncContactManager singleton. start() marks the run active and asks the server whether it
 * holds changes; a positive server count sets the lock flag and downloads, and a finished download
 * triggers a local check. The local check uploads when it finds changes and otherwise releases.
 * Success ends in release() and any stage failure ends in onError(); both clear the database lock
 * and the running flag before notifying the manager. All subscriptions go into one
 * CompositeDisposable, and clients reach the service through an AIDL binder stub.
 */
package com.ixvonia.simbox.business.synccontact.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.ixvonia.sdk.common.utils.Timber;
import com.ixvonia.simbox.ISyncContactService;
import com.ixvonia.simbox.business.common.TssResult;
import com.ixvonia.simbox.business.subscription.service.SyncContactApiService;
import com.ixvonia.simbox.business.synccontact.SyncContactManager;
import com.ixvonia.simbox.business.synccontact.action.CheckLocalHasSyncObservable;
import com.ixvonia.simbox.business.synccontact.action.DownloadContactObservable;
import com.ixvonia.simbox.business.synccontact.action.UploadContactObservable;
import com.ixvonia.simbox.business.synccontact.bean.actionVo.CheckBackUpResult;
import com.ixvonia.simbox.business.synccontact.bean.response.DownloadContactVo;
import com.ixvonia.simbox.business.synccontact.bean.response.SyncVerifyVo;
import com.ixvonia.simbox.business.synccontact.bean.response.UploadContactVo;
import com.ixvonia.simbox.business.synccontact.exception.CheckLocalHasSyncException;
import com.ixvonia.simbox.business.synccontact.exception.CheckRemoteHasSyncException;
import com.ixvonia.simbox.business.synccontact.exception.DownloadSyncException;
import com.ixvonia.simbox.business.synccontact.exception.UploadSyncException;
import com.ixvonia.simbox.dbflow.models.ContactSyncModel;
import com.ixvonia.simbox.dbflow.models.ContactSyncModel_Table;
import com.ixvonia.simbox.events.FireGlobalEvent;
import com.ixvonia.simbox.util.EventBusUtil;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.Objects;

public class SyncContactService extends Service {

    /**
     * True from bind or rebind until unbind; the binder reports it through isReady().
     */
    private boolean mServiceInUse = false;
    private final IBinder mBinder = new ServiceStub(this);
    /**
     * Holds the latest start id, or -1 until onStartCommand runs. stopSelf(int) stops the service
     * only when this id is still the most recent start request.
     */
    private int mServiceStartId = -1;
    /**
     * In-memory lock flag. It is separate from the isLocked column in ContactSyncModel, which only
     * unlock() writes.
     */
    private boolean mLocked = false;
    private boolean mRunning = false; //同步是否在运行
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    @Override
    public IBinder onBind(Intent intent) {
        mServiceInUse = true;
        return mBinder;
    }

    /**
     * Returning true makes the system call onRebind when a client binds again.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        mServiceInUse = false;
        stopSelf(mServiceStartId);
        return true;
    }

    @Override
    public void onRebind(Intent intent) {
        mServiceInUse = true;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // The database lock is cleared only when a run was still in progress and had locked.
        // Disposing afterwards stops pending stages from calling back into a destroyed service.
        if (mRunning) {
            if (mLocked) {
                unlock();
            }
        }
        super.onDestroy();
        mCompositeDisposable.dispose();
        mCompositeDisposable.clear();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        mServiceStartId = startId;
        // START_NOT_STICKY: the system does not recreate the service after killing it.
        return START_NOT_STICKY;
    }

    /**
     * The check runs on the io scheduler and its result arrives on the main thread. With success
     * and a sync count of 3 it uploads; with a count of 0, a failed check or a null result it
     * releases instead. The manager hears the result in every case.
     */
    public synchronized void checkLocalHasSyncContact() {

        Disposable d = new CheckLocalHasSyncObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(checkBackUpResult -> {
                    if (checkBackUpResult != null) {
                        Timber.e(checkBackUpResult.toString());
                        if (checkBackUpResult.isSucessed() && checkBackUpResult.getSyncCount() > 0) {
                            SyncContactManager.getInstance().checkLocalHasSyncContact(checkBackUpResult);
                            upload();
                        } else {
                            SyncContactManager.getInstance().checkLocalHasSyncContact(checkBackUpResult);
                            release();
                        }
                    } else {
                        SyncContactManager.getInstance().checkLocalHasSyncContact(null);
                        release();
                    }

                }, e -> onError(new CheckLocalHasSyncException(e)));
        // add() returns false once the composite is disposed, and in that case the subscription is
        // disposed too, so the log shows whether the stage is live.
        Timber.e("checkLocalHasSyncContact() add disposable state:" + mCompositeDisposable.add(d));
    }

    /**
     * Reports the local check to the manager only; no upload or release follows, and mRunning is
     * left untouched.
     */
    public synchronized void onlyCheckLocalHasSyncContact() {
        Disposable d = new CheckLocalHasSyncObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(checkBackUpResult ->
                        SyncContactManager.getInstance().checkLocalHasSyncContact(checkBackUpResult)
                        , e -> onError(new CheckLocalHasSyncException(e)));
        mCompositeDisposable.add(d);
        Timber.e("onlyCheckLocalHasSyncContact() add disposable state:" + mCompositeDisposable.add(d));
    }

    public synchronized void checkRemoteHasSyncContact() {
        // No schedulers are applied here, so accept() runs on whatever thread the syncVerify()
        // stream delivers on.
        Disposable d = SyncContactApiService.INSTANCE.syncVerify().subscribe(
                tssResult -> accept(tssResult),
                e -> onError(new CheckRemoteHasSyncException(e))
        );
        Timber.e("checkRemoteHasSyncContact() add disposable state:" + mCompositeDisposable.add(d));
    }

    /**
     * Sets only the in-memory flag; the database is not touched.
     */
    public synchronized void lock() {
        mLocked = true;
    }

    private synchronized void upload() {
        // The manager is told before the upload starts; a successful upload then goes on to
        // release.
        SyncContactManager.getInstance().upload();
        Disposable d = new UploadContactObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(uploadContactVo -> {
                    SyncContactManager.getInstance().onUpLoadSucess(uploadContactVo);
                    release();
                }, e -> onError(new UploadSyncException(e)));
        Timber.e("upload() add disposable state:" + mCompositeDisposable.add(d));
    }

    private synchronized void downLoad() {
        SyncContactManager.getInstance().download();
        Disposable d = new DownloadContactObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(downloadContactVo -> {
                    // Starting the local check first means an upload can follow the download. The
                    // check is asynchronous, so the manager's download success callback fires
                    // before the check's result arrives.
                    checkLocalHasSyncContact();//下载完再校验一遍本地
                    EventBusUtil.postSticky(new FireGlobalEvent("updateContact"));
                    SyncContactManager.getInstance().onDownLoadSuccess(downloadContactVo);
                }, e -> onError(new DownloadSyncException(e)));
        Timber.e("downLoad() add disposable state:" + mCompositeDisposable.add(d));
    }

    public synchronized void onError(Exception e) {
        Timber.e(e.getMessage());
        // onFinish runs on the io thread because unlock() writes to the database. Both branches
        // pass the original exception, so the manager is told even when finishing fails.
        Disposable d = Single.just(true)
                .map(aBoolean -> {
                    onFinish();
                    return true;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aBoolean -> SyncContactManager.getInstance().onError(e)
                        , ex -> SyncContactManager.getInstance().onError(e));
        Timber.e("onError() add disposable state:" + mCompositeDisposable.add(d));
    }


    /**
     * The lock is cleared before the run is marked stopped.
     */
    private synchronized void onFinish() {
        unlock();
        mRunning = false;
    }

    public synchronized void unlock() {
        // Clears isLocked on every locked row, not just one contact. A database error is printed
        // and swallowed, and finally still resets mLocked.
        try {
            SQLite.update(ContactSyncModel.class)
                    .set(ContactSyncModel_Table.isLocked.eq(false))
                    .where(ContactSyncModel_Table.isLocked.eq(true))
                    .execute();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mLocked = false;
        }

    }

    public synchronized boolean isLock(String contactKey) {
        // Only the contactKey column is selected; the result counts as locked when a matching row
        // with isLocked true exists.
        ContactSyncModel contactSyncModel = SQLite.select(ContactSyncModel_Table.contactKey)
                .from(ContactSyncModel.class)
                .where(ContactSyncModel_Table.contactKey.eq(contactKey))
                .and(ContactSyncModel_Table.isLocked.eq(true))
                .querySingle();
        return contactSyncModel != null;
    }

    public synchronized void start() {
        // The manager is notified and the run is marked active before the remote check is sent.
        SyncContactManager.getInstance().onStartSync();
        mRunning = true;
        checkRemoteHasSyncContact();

    }

    public synchronized void release() {
        // Follows the same path as onError(), but ends in the manager's onRelease, which is called
        // even when finishing fails.
        Disposable d = Single.just(true)
                .map(aBoolean -> {
                    onFinish();//mRunning = false
                    return true;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aBoolean -> SyncContactManager.getInstance().onRelease()
                        , e -> SyncContactManager.getInstance().onRelease());
        Timber.e("release() add disposable state:" + mCompositeDisposable.add(d));
    }

    private void accept(TssResult<SyncVerifyVo> tssResult) {
        // A null result or null data starts no stage, sends the manager no callback and leaves
        // mRunning set.
        if (tssResult != null) {
            if (tssResult.getData() != null) {
                // Example: a syncCount of "5" locks and downloads; "0" still locks but only runs
                // the local check.
                int serverNum = Integer.valueOf(tssResult.getData().getSyncCount());
                lock();
                if (serverNum > 0) {
                    SyncContactManager.getInstance().checkRemoteHasSyncContact(tssResult.getData());
                    downLoad();
                } else {
                    SyncContactManager.getInstance().checkRemoteHasSyncContact(tssResult.getData());
                    checkLocalHasSyncContact();
                }
                // The server total and sync count are saved after the next stage has been
                // dispatched; requireNonNull throws if either value is null.
                SyncContactApiService.INSTANCE.saveSyncContactServerTotal(Objects.requireNonNull(tssResult.getData().getTotal()));
                SyncContactApiService.INSTANCE.saveSyncContactServerSyncCount(Objects.requireNonNull(tssResult.getData().getSyncCount()));
            }
        }
    }

    /**
     * Holds the service weakly so the binder does not keep it reachable; each method forwards to
     * the same-named service method or field.
     */
    private static final class ServiceStub extends ISyncContactService.Stub {
        private final WeakReference<SyncContactService> mService;

        private ServiceStub(SyncContactService service) {
            mService = new WeakReference<>(service);
        }

        @Override
        public boolean isReady() {
            return mService.get().mServiceInUse;
        }

        @Override
        public void checkLocalHasSyncContact() {
            mService.get().checkLocalHasSyncContact();
        }

        @Override
        public void onlyCheckLocalHasSyncContact() {
            mService.get().onlyCheckLocalHasSyncContact();
        }

        @Override
        public void checkRemoteHasSyncContact() {
            mService.get().checkRemoteHasSyncContact();
        }

        @Override
        public void start() {
            mService.get().start();
        }

        @Override
        public void lock() {
            mService.get().lock();
        }

        @Override
        public void unlock() {
            mService.get().unlock();
        }

        @Override
        public boolean isRunning() {
            return mService.get().mRunning;
        }

        @Override
        public boolean isLocked() {
            return mService.get().mLocked;
        }

        @Override
        public boolean isLock(String contactKey) {
            return mService.get().isLock(contactKey);
        }

        @Override
        public void release() {
            mService.get().release();
        }

        @Override
        public void basicTypes(int anInt, long aLong, boolean aBoolean, float aFloat, double aDouble, String aString) {

        }
    }
}

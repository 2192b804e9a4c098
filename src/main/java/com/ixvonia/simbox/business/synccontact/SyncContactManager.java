/*
 * Connects activities to SyncContactService and relays sync events to registered listeners.
 * bindToService starts and binds the service, keeps each ServiceBinder in a weak map keyed by a
 * fresh ContextWrapper, and returns a ServiceToken holding that key, which unbindFromService uses
 * to release the binding. Each ServiceBinder writes the shared static mService on connect and
 * clears it on disconnect. The event methods, reached through the getInstance singleton, each fan
 * one call out to every listener.
 */
package com.ixvonia.simbox.business.synccontact;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.ixvonia.simbox.ISyncContactService;
import com.ixvonia.simbox.business.synccontact.bean.actionVo.CheckBackUpResult;
import com.ixvonia.simbox.business.synccontact.bean.response.DownloadContactVo;
import com.ixvonia.simbox.business.synccontact.bean.response.SyncVerifyVo;
import com.ixvonia.simbox.business.synccontact.bean.response.UploadContactVo;
import com.ixvonia.simbox.business.synccontact.listeners.SyncContactSateChangeListener;
import com.ixvonia.simbox.business.synccontact.service.SyncContactService;

import java.util.List;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class SyncContactManager {
    /**
     * Weak keys: an entry can vanish once its ContextWrapper is no longer reachable, that is, once
     * nothing holds the ServiceToken that wraps it.
     */
    private static final WeakHashMap<Context, ServiceBinder> mConnectionMap;
    /**
     * Copy-on-write, so each dispatch loop iterates a snapshot; listeners that register or
     * unregister during a callback do not disturb the loop.
     */
    private static final List<SyncContactSateChangeListener> mCallbackList = new CopyOnWriteArrayList<>();
    static {
        mConnectionMap = new WeakHashMap<Context, ServiceBinder>();
    }

    /**
     * Shared by all bindings: any ServiceBinder's connect overwrites it and any disconnect clears
     * it.
     */
    public static ISyncContactService mService = null;
    private SyncContactManager() {

    }


    /**
     * Holder class: INSTANCE is created on the first getInstance call, and class initialization
     * guarantees a single instance across threads.
     */
    private static class SingletonInstance {
        private static final SyncContactManager INSTANCE = new SyncContactManager();
    }

    public static SyncContactManager getInstance() {
        return SingletonInstance.INSTANCE;
    }

    public static ISyncContactService getService() {
        return mService;
    }

    /**注册回调*/
    public void registerCallback(SyncContactSateChangeListener sycnListener) {
        // Duplicates are judged by equals, so registering the same listener twice leaves one entry
        // and one notification per event.
        if (mCallbackList.contains(sycnListener)) {
            return;
        }
        mCallbackList.add(sycnListener);
    }

    /**销毁回调*/
    public void unRegisterCallback(SyncContactSateChangeListener sycnListener) {
        mCallbackList.remove(sycnListener);
    }

    public void onError(Exception e) {
        if (mCallbackList != null && mCallbackList.size() > 0) {
            // Listeners run synchronously on the caller's thread in registration order; an
            // exception thrown by one stops the rest from being notified.
            for (SyncContactSateChangeListener listener : mCallbackList) {
                listener.onError(e);
            }
        }
    }

    public void checkLocalHasSyncContact(CheckBackUpResult backUpResult) {
        if (mCallbackList != null && mCallbackList.size() > 0) {
            for (SyncContactSateChangeListener listener : mCallbackList) {
                listener.checkLocalHasSyncContact(backUpResult);
            }
        }
    }

    public void checkRemoteHasSyncContact(SyncVerifyVo verifyVo) {
        if (mCallbackList != null && mCallbackList.size() > 0) {
            for (SyncContactSateChangeListener listener : mCallbackList) {
                listener.checkRemoteHasSyncContact(verifyVo);
            }
        }
    }

    public void onDownLoadSuccess(DownloadContactVo downloadResult) {
        if (mCallbackList != null && mCallbackList.size() > 0) {
            for (SyncContactSateChangeListener listener : mCallbackList) {
                listener.onDownLoadSucess(downloadResult);
            }
        }
    }

    public void onUpLoadSucess(UploadContactVo upLoadResult) {
        if (mCallbackList != null && mCallbackList.size() > 0) {
            for (SyncContactSateChangeListener listener : mCallbackList) {
                listener.onUpLoadSucess(upLoadResult);
            }
        }
    }

    public void onStartSync() {
        if (mCallbackList != null && mCallbackList.size() > 0) {
            for (SyncContactSateChangeListener listener : mCallbackList) {
                listener.onStartSync();
            }
        }
    }

    public void upload() {
        if (mCallbackList != null && mCallbackList.size() > 0) {
            for (SyncContactSateChangeListener listener : mCallbackList) {
                listener.upload();
            }
        }
    }

    public void download() {
        if (mCallbackList != null && mCallbackList.size() > 0) {
            for (SyncContactSateChangeListener listener : mCallbackList) {
                listener.download();
            }
        }
    }

    public void onRelease() {
        if (mCallbackList != null && mCallbackList.size() > 0) {
            for (SyncContactSateChangeListener listener : mCallbackList) {
                listener.onRelease();
            }
        }
    }

    public final static ServiceToken bindToService(Context context, ServiceConnection callback) {
        // The context must be an Activity or the cast throws; for an activity embedded in a
        // parent, the parent activity is used instead.
        Activity realActivity = ((Activity) context).getParent();
        if (realActivity == null) {
            realActivity = (Activity) context;
        }
        ContextWrapper cw = new ContextWrapper(realActivity);
        Intent runIntent = new Intent(context, SyncContactService.class);
        // Starting before binding keeps the service alive apart from this binding; the bind below
        // passes flags 0, without BIND_AUTO_CREATE, so it does not create the service itself.
        cw.startService(runIntent);

        ServiceBinder sb = new ServiceBinder(callback,
                cw.getApplicationContext());
        // Only a successful bind is recorded; on failure nothing is stored and null is returned,
        // so callers must check the token.
        if (cw.bindService((new Intent()).setClass(cw, SyncContactService.class),
                sb, 0)) {
            mConnectionMap.put(cw, sb);
            return new ServiceToken(cw);
        }
        return null;
    }
    
    public final static boolean isServiceConnected() {
        try {
            // Gives false while unbound without a remote call; a RemoteException, such as from a
            // dead service process, is printed and also gives false.
            return mService != null && mService.isReady();
        } catch (RemoteException ex) {
            ex.printStackTrace();
        }
        return false;
    }

    public final static boolean isServiceConnectRunning() {
        try {
            return mService != null && mService.isRunning();
        } catch (RemoteException ex) {
            ex.printStackTrace();
        }
        return false;
    }

    public static void unbindFromService(ServiceToken token) {
        if (token == null) {
            return;
        }
        ContextWrapper mContextWrapper = token.mWrappedContext;
        // Removing first means a second unbind with the same token, or a token whose entry was
        // already collected, finds nothing and returns.
        ServiceBinder sb = mConnectionMap.remove(mContextWrapper);
        if (sb == null) {
            return;
        }
        mContextWrapper.unbindService(sb);
        // mService is cleared only after the last binding goes, so other bound contexts keep using
        // the shared proxy.
        if (mConnectionMap.isEmpty()) {
            mService = null;
        }
    }
    
    public static final class ServiceBinder implements ServiceConnection {
        private final ServiceConnection mCallback;
        private final Context mContext;

        public ServiceBinder(ServiceConnection callback, Context context) {
            mCallback = callback;
            mContext = context;
        }

        public void onServiceConnected(ComponentName className, IBinder service) {
            // asInterface wraps the binder in a proxy, or returns the local object when service
            // and caller share a process.
            mService = ISyncContactService.Stub.asInterface(service);
            if (mCallback != null) {
                mCallback.onServiceConnected(className, service);
            }
        }

        public void onServiceDisconnected(ComponentName className) {
            // The caller's callback runs before mService is cleared, so during it getService still
            // returns the old proxy.
            if (mCallback != null) {
                mCallback.onServiceDisconnected(className);
            }
            mService = null;
        }
    }


    /**
     * Carries the wrapper used as the map key; pass it back unchanged to unbindFromService.
     */
    public static final class ServiceToken {
        public ContextWrapper mWrappedContext;

        public ServiceToken(ContextWrapper context) {
            mWrappedContext = context;
        }
    }
}

package com.ixvonia.simbox;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The binder interface of the contact backup service (SyncContactService), in the form aidl generates
 * from ISyncContactService.aidl: a Stub the service extends and a Proxy for callers in another process.
 */
public interface ISyncContactService extends IInterface {

    void basicTypes(int anInt, long aLong, boolean aBoolean, float aFloat, double aDouble, String aString) throws RemoteException;

    boolean isReady() throws RemoteException;

    void checkLocalHasSyncContact() throws RemoteException;

    void onlyCheckLocalHasSyncContact() throws RemoteException;

    void checkRemoteHasSyncContact() throws RemoteException;

    void start() throws RemoteException;

    void lock() throws RemoteException;

    void unlock() throws RemoteException;

    boolean isRunning() throws RemoteException;

    boolean isLocked() throws RemoteException;

    boolean isLock(String contactKey) throws RemoteException;

    void release() throws RemoteException;

    abstract class Stub extends Binder implements ISyncContactService {
        private static final String DESCRIPTOR = "com.ixvonia.simbox.ISyncContactService";
        static final int TRANSACTION_basicTypes = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_isReady = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_checkLocalHasSyncContact = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onlyCheckLocalHasSyncContact = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_checkRemoteHasSyncContact = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_start = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_lock = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_unlock = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_isRunning = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_isLocked = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_isLock = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_release = IBinder.FIRST_CALL_TRANSACTION + 11;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The local object when the binder lives in this process, else a proxy that transacts with it. */
        public static ISyncContactService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ISyncContactService) {
                return (ISyncContactService) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code < TRANSACTION_basicTypes || code > TRANSACTION_release) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_basicTypes:
                    basicTypes(data.readInt(), data.readLong(), data.readInt() != 0, data.readFloat(),
                            data.readDouble(), data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_isReady:
                    boolean ready = isReady();
                    reply.writeNoException();
                    reply.writeInt(ready ? 1 : 0);
                    return true;
                case TRANSACTION_checkLocalHasSyncContact:
                    checkLocalHasSyncContact();
                    break;
                case TRANSACTION_onlyCheckLocalHasSyncContact:
                    onlyCheckLocalHasSyncContact();
                    break;
                case TRANSACTION_checkRemoteHasSyncContact:
                    checkRemoteHasSyncContact();
                    break;
                case TRANSACTION_start:
                    start();
                    break;
                case TRANSACTION_lock:
                    lock();
                    break;
                case TRANSACTION_unlock:
                    unlock();
                    break;
                case TRANSACTION_isRunning:
                    boolean running = isRunning();
                    reply.writeNoException();
                    reply.writeInt(running ? 1 : 0);
                    return true;
                case TRANSACTION_isLocked:
                    boolean locked = isLocked();
                    reply.writeNoException();
                    reply.writeInt(locked ? 1 : 0);
                    return true;
                case TRANSACTION_isLock:
                    boolean lock = isLock(data.readString());
                    reply.writeNoException();
                    reply.writeInt(lock ? 1 : 0);
                    return true;
                default:
                    release();
                    break;
            }
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements ISyncContactService {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            private Parcel call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply;
                } catch (RemoteException | RuntimeException e) {
                    reply.recycle();
                    throw e;
                } finally {
                    data.recycle();
                }
            }

            private Parcel args() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            private void callVoid(int code) throws RemoteException {
                call(code, args()).recycle();
            }

            private boolean callBoolean(Parcel data, int code) throws RemoteException {
                Parcel reply = call(code, data);
                try {
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public void basicTypes(int anInt, long aLong, boolean aBoolean, float aFloat, double aDouble, String aString) throws RemoteException {
                Parcel data = args();
                data.writeInt(anInt);
                data.writeLong(aLong);
                data.writeInt(aBoolean ? 1 : 0);
                data.writeFloat(aFloat);
                data.writeDouble(aDouble);
                data.writeString(aString);
                call(TRANSACTION_basicTypes, data).recycle();
            }

            @Override
            public boolean isReady() throws RemoteException {
                return callBoolean(args(), TRANSACTION_isReady);
            }

            @Override
            public void checkLocalHasSyncContact() throws RemoteException {
                callVoid(TRANSACTION_checkLocalHasSyncContact);
            }

            @Override
            public void onlyCheckLocalHasSyncContact() throws RemoteException {
                callVoid(TRANSACTION_onlyCheckLocalHasSyncContact);
            }

            @Override
            public void checkRemoteHasSyncContact() throws RemoteException {
                callVoid(TRANSACTION_checkRemoteHasSyncContact);
            }

            @Override
            public void start() throws RemoteException {
                callVoid(TRANSACTION_start);
            }

            @Override
            public void lock() throws RemoteException {
                callVoid(TRANSACTION_lock);
            }

            @Override
            public void unlock() throws RemoteException {
                callVoid(TRANSACTION_unlock);
            }

            @Override
            public boolean isRunning() throws RemoteException {
                return callBoolean(args(), TRANSACTION_isRunning);
            }

            @Override
            public boolean isLocked() throws RemoteException {
                return callBoolean(args(), TRANSACTION_isLocked);
            }

            @Override
            public boolean isLock(String contactKey) throws RemoteException {
                Parcel data = args();
                data.writeString(contactKey);
                return callBoolean(data, TRANSACTION_isLock);
            }

            @Override
            public void release() throws RemoteException {
                callVoid(TRANSACTION_release);
            }
        }
    }
}

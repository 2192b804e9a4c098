/*
 * Turns headset plug broadcasts into calls on registered listeners. The single instance, built on
 * the first getInstance call with SimboxApp.instance, registers a receiver for
 * ACTION_HEADSET_PLUG. Each broadcast's state extra decides whether onConnected or onDisConnected
 * goes to every listener, in registration order. unregisterReceiver stops the broadcasts but
 * leaves the instance and its listeners in place.
 */
package com.ixvonia.simbox.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.ixvonia.simbox.SimboxApp;

import java.util.ArrayList;
import java.util.List;

public class HeadsetPlugReceiverObserverManager {
    private static HeadsetPlugReceiverObserverManager mHeadsetPlugReceiverObserverManager;
    private List<OnHeadsetPlugListener> mOnHeadsetPlugListeners = new ArrayList<>();
    private HeadsetPlugReceiver mHeadsetPlugReceiver;

    private HeadsetPlugReceiverObserverManager(Context context) {
        mHeadsetPlugReceiver = new HeadsetPlugReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        // With a null context the receiver is created but never registered, so no listener is ever
        // called.
        if (context != null) {
            context.registerReceiver(mHeadsetPlugReceiver, intentFilter);
        }
    }

    public static HeadsetPlugReceiverObserverManager getInstance() {
        // Double-checked locking: the lock is taken only while no instance exists yet.
        if (mHeadsetPlugReceiverObserverManager == null) {
            synchronized (HeadsetPlugReceiverObserverManager.class) {
                if (mHeadsetPlugReceiverObserverManager == null) {
                    mHeadsetPlugReceiverObserverManager = new HeadsetPlugReceiverObserverManager(SimboxApp.instance);
                }
            }
        }
        return mHeadsetPlugReceiverObserverManager;
    }


    private void onDisConnected() {
        for (OnHeadsetPlugListener observer : this.mOnHeadsetPlugListeners) {
            observer.onDisConnected();
        }
    }

    private void onConnected() {
        for (OnHeadsetPlugListener observer : this.mOnHeadsetPlugListeners) {
            observer.onConnected();
        }
    }

    /**
     * The list allows duplicates: an observer added twice is called twice per broadcast, and
     * unregister removes one copy.
     */
    public void register(OnHeadsetPlugListener observer) {
        if (observer != null) {
            this.mOnHeadsetPlugListeners.add(observer);
        }
    }

    public void unregister(OnHeadsetPlugListener observer) {
        if (observer != null) {
            this.mOnHeadsetPlugListeners.remove(observer);
        }
    }

    public void unregisterReceiver() {
        if (mHeadsetPlugReceiver != null) {
            SimboxApp.instance.unregisterReceiver(mHeadsetPlugReceiver);
        }
    }


    class HeadsetPlugReceiver extends BroadcastReceiver {
        private static final String TAG = "HeadsetPlugReceiver";

        @Override
        public void onReceive(Context context, Intent intent) {
            // The state extra is 0 for unplugged and 1 for plugged; a broadcast without it, or
            // with any other value, is ignored.
            if (intent.hasExtra("state")) {
                if (intent.getIntExtra("state", 0) == 0) {
                    Log.e(TAG, "headset not connected");
                    onDisConnected();
                } else if (intent.getIntExtra("state", 0) == 1) {
                    Log.e(TAG, "headset  connected");
                    onConnected();
                }
            }
        }
    }

    public interface OnHeadsetPlugListener {
        void onDisConnected();

        void onConnected();
    }
}

package com.ixvonia.simbox.linphone;

import android.os.Handler;
import android.os.Looper;

import com.ixvonia.simbox.SimboxApp;

/**
 * Posts work to the UI thread, or to the Linphone thread (LpMainThread) that owns the SIP core. While the
 * Linphone thread is not started, Lp work runs on the UI thread.
 */
public final class UIThreadDispatcher {
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    private UIThreadDispatcher() {
    }

    public static void dispatch(Runnable r) {
        sHandler.post(r);
    }

    public static void dispatchDelay(Runnable r, int delayMs) {
        sHandler.postDelayed(r, delayMs);
    }

    public static void dispatchLp(Runnable r) {
        LpMainThread lp = LpMainThread.getInstance(SimboxApp.instance);
        if (lp.myLooper() == null) {
            dispatch(r);
            return;
        }
        lp.run(new LpMainThread.MainCallback() {
            @Override
            public void onRun(LpMainThread instance) {
                r.run();
            }
        });
    }
}

package com.ixvonia.simbox.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Tells a screen when the user presses Home, long-presses it or opens the recent apps: Android sends these
 * as ACTION_CLOSE_SYSTEM_DIALOGS with a "reason" extra.
 */
public class HomeListener {
    private static final String REASON = "reason";

    public interface KeyFun {
        void home();

        void recent();

        void longHome();
    }

    private final Context context;
    private KeyFun keyFun;
    private boolean listening;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            if (!Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction()) || keyFun == null) return;
            String reason = intent.getStringExtra(REASON);
            if ("homekey".equals(reason)) {
                keyFun.home();
            } else if ("recentapps".equals(reason)) {
                keyFun.recent();
            } else if ("assist".equals(reason)) {
                keyFun.longHome();
            }
        }
    };

    public HomeListener(Context context) {
        this.context = context;
    }

    public void setInterface(KeyFun keyFun) {
        this.keyFun = keyFun;
    }

    public void startListen() {
        if (listening) return;
        context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        listening = true;
    }

    public void stopListen() {
        if (!listening) return;
        context.unregisterReceiver(receiver);
        listening = false;
    }
}

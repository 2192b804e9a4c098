package com.ixvonia.simbox.linphone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixvonia.sdk.common.utils.Timber;

/** Fired by the service's keep-alive alarm: refreshes the SIP registrations so the node keeps the app reachable. */
public class KeepAliveReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (!LinphoneService.isReady() || !LinphoneManager.isInstanciated()) return;
        Timber.d("KeepAliveReceiver refreshRegisters");
        UIThreadDispatcher.dispatchLp(() -> {
            if (LinphoneManager.isInstanciated()) LinphoneManager.getLc().refreshRegisters();
        });
    }
}

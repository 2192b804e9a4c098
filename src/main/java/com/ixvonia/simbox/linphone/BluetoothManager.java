package com.ixvonia.simbox.linphone;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.media.AudioManager;

import com.ixvonia.sdk.common.utils.Timber;
import com.ixvonia.simbox.SimboxApp;

/** Tracks a Bluetooth headset and routes call audio to it over SCO. */
public class BluetoothManager {
    private static BluetoothManager instance;
    private boolean usingBluetoothRoute;

    public static synchronized BluetoothManager getInstance() {
        if (instance == null) instance = new BluetoothManager();
        return instance;
    }

    private AudioManager audio() {
        return (AudioManager) SimboxApp.instance.getSystemService(Context.AUDIO_SERVICE);
    }

    /** Reads the adapter's headset state once, so the call screen starts with the right route. */
    public void initBluetooth() {
        usingBluetoothRoute = isBluetoothHeadsetAvailable() && audio() != null && audio().isBluetoothScoOn();
        Timber.d("initBluetooth headset = " + isBluetoothHeadsetAvailable());
    }

    /** A headset is connected over the HEADSET profile. */
    public boolean isBluetoothHeadsetAvailable() {
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            return adapter != null && adapter.isEnabled()
                    && adapter.getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothProfile.STATE_CONNECTED;
        } catch (SecurityException e) {
            return false;
        }
    }

    public boolean isConnectedBluetooth() {
        return isBluetoothHeadsetAvailable();
    }

    /** A wired headset is plugged in. */
    public boolean isHeadsetConnected() {
        AudioManager am = audio();
        return am != null && am.isWiredHeadsetOn();
    }

    public boolean isUsingBluetoothAudioRoute() {
        return usingBluetoothRoute;
    }

    public void routeAudioToBluetooth() {
        AudioManager am = audio();
        if (am == null || !isBluetoothHeadsetAvailable()) return;
        am.setSpeakerphoneOn(false);
        am.startBluetoothSco();
        am.setBluetoothScoOn(true);
        usingBluetoothRoute = true;
    }

    /** Leaves the Bluetooth route (the speaker or earpiece was picked). */
    void stopBluetooth() {
        AudioManager am = audio();
        if (am != null && usingBluetoothRoute) {
            am.setBluetoothScoOn(false);
            am.stopBluetoothSco();
        }
        usingBluetoothRoute = false;
    }
}
